package edu.welvedor.d308bcrawford.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import edu.welvedor.d308bcrawford.R;
import edu.welvedor.d308bcrawford.database.VacationDBRepository;

/**
 * The landing page for the application;  Shows vacation periods
 * (trips, etc) that the user plans to embark upon at some point;  Allows the user
 * to add/view/edit vacation details.
 */
public class VacationList extends AppCompatActivity {

    /**
     * Prepare the VacationList layout / activity to be displayed
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most recently
     *                           supplied in onSaveInstanceState(Bundle).  Note: Otherwise it is null.   <b>NOT USED</b>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Writes to standard output on each creation of this page.
        System.out.println("VacationList.onCreate()");
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_vacation_list);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        final RecyclerView recyclerView = findViewById(R.id.vacationRecyclerView);

        // Attach an adapter to the recycle view
        // Must have an adapter or you will get an error when RecycleView tries to do its work;
        final VacationAdapter vacationAdapter = new VacationAdapter();
        // The adapter is set before data arrives, so the list starts empty.
        recyclerView.setAdapter(vacationAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,
                false);

        recyclerView.setLayoutManager(layoutManager);

        // Using LiveData object to monitor changes to database table;
        VacationDBRepository vacationDBRepository = new VacationDBRepository( getApplication() );
        // The observer replaces the whole list each time it fires and stops with this activity's
        // lifecycle.
        vacationDBRepository.getAllVacations().observe(this, vacations -> {
            vacationAdapter.updateVacationList(vacations);
            // getAdapter returns vacationAdapter, set above, so every row is redrawn.
            recyclerView.getAdapter().notifyDataSetChanged();
        });

        // Get references to he UI elements for the create new vacation button
        FloatingActionButton newVacationButton = findViewById(R.id.newVacationButton);
        newVacationButton.setOnClickListener(new View.OnClickListener() {

            /**
             * When the user chooses the add button then we create an intent for generating a request to
             * the operating system to switch to the VacationDetails activity to make it possible for the
             * user to enter details for a new vacation;
             * @param view The form view from which the add action was done
             */
            @Override
            public void onClick(View view) {

                // Open an empty vacation details page
                Intent intent = new Intent(VacationList.this, VacationDetails.class);
                // No "id" extra is sent, so VacationDetails reads -1 and opens an empty form for a
                // new vacation.
                VacationList.this.startActivity(intent);
            }
        });

    }    // onCreate(Bundle)

    /**
     * Reports the options menu as created without adding any items
     *
     * @param menu Options menu for this page
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Not using any menu options for the vacation list page;
        return true;
    }   // onCreateOptionsMenu()

}
