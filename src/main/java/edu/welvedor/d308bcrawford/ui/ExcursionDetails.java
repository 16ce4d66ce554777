package edu.welvedor.d308bcrawford.ui;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import edu.welvedor.d308bcrawford.R;
import edu.welvedor.d308bcrawford.database.VacationDBRepository;
import edu.welvedor.d308bcrawford.entities.Excursion;
import edu.welvedor.d308bcrawford.entities.Vacation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The excursion details page is responsible for allowing a user to view the details of
 * a particular excursion and also create/edit/delete excursions;  Excursions break
 * down the activities / days that a vacation is going to take include those activities
 * as part of the vacation.
 */
public class ExcursionDetails extends AppCompatActivity {

    // Which excursion is being display;  Implicitly passed to this
    // page when the user chooses one from the excursion recycle view
    // under the vacations details page;
    Excursion excursion;

    // Integers used for identifying different data objects within the application
    int vacationId;
    /**
     * -1 means a new, unsaved excursion; the delete action resets it to -1.
     */
    int excursionId;

    // Used as part of displaying the date picker for when the user chooses to
    // change the excursion's date;  calendarObj starts at the current date and keeps the last
    // picked date, so the picker reopens on that date.
    Calendar calendarObj;
    EditText excursionDateEditText;

    /**
     * Prepare the ExcursionDetails layout / activity to be displayed;
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most recently
     *                           supplied in onSaveInstanceState(Bundle).  Note: Otherwise it is null.   <b>NOT USED</b>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialize and show the excursion details page ready for editing;
        super.onCreate(savedInstanceState);

        // Indicate that the user intends to have content extend to the very edges of the screen
        EdgeToEdge.enable(this);

        // What layout to use as the interface for getting/editing excursion details
        setContentView(R.layout.activity_excursion_details);

        // Pad the content so that it is not hidden behind the system bars
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            // Returning the insets unconsumed lets child views still receive them.
            return insets;
        });

        // Which vacation is this page working with and which excursion
        vacationId = getIntent().getIntExtra("id", -1);
        // The adapter sends both keys for an existing excursion, while the add button on the
        // vacation page sends only "id", so "eid" is -1 for a new excursion.
        excursionId = getIntent().getIntExtra("eid", -1);

        // An excursion ID was passed in so load the existing excursion;
        // otherwise the user is creating a new excursion
        if (excursionId != -1) {

            // Get details about the selected excursion based on the interaction with the recycle view
            // to display the details on the page
            VacationDBRepository vacationDBRepository = new VacationDBRepository(getApplication());
            // The observer is tied to this activity's lifecycle, so it stops delivering once the
            // page is destroyed.
            vacationDBRepository.getExcursionById(excursionId).observe(this, returnedExcursion -> {
                // An empty result leaves excursion null, so a later save inserts a new row instead
                // of updating.
                if (returnedExcursion.size() > 0) {
                    excursion = returnedExcursion.get(0);

                    // Load the details for the page from the returned excursion orm object
                    EditText excursionNameEdit = findViewById(R.id.excursionName);
                    excursionNameEdit.setText(excursion.getExcursionName());

                    EditText excursionDateEdit = findViewById(R.id.excursionDate);
                    // The stored date string is shown as is, without reparsing.
                    excursionDateEdit.setText(excursion.getExcursionDate());
                }    // if (returnedExcursion.size() > 0)
            });
        }    // if( excursionId != -1)

        // Setup the calendar object used with the date pickers;
        calendarObj = Calendar.getInstance();

        // Setup the excursion date input and its date picker
        excursionDateEditText = findViewById(R.id.excursionDate);

        // The picker's month is zero-based like Calendar.MONTH, so it passes through unchanged;
        // March arrives as 2.
        DatePickerDialog.OnDateSetListener dateListener = (view, year, month, day) -> {
            calendarObj.set(Calendar.YEAR, year);
            calendarObj.set(Calendar.MONTH, month);
            calendarObj.set(Calendar.DAY_OF_MONTH, day);
            // The date field is filled only after the vacation lookup below accepts the picked
            // date.
            updateExcursionDateLabel();
        };

        // Listener for when user taps on the excursion date text box;  Brings up a date picker
        // to select an excursion date
        excursionDateEditText.setOnClickListener(view -> new DatePickerDialog(ExcursionDetails.this,
                dateListener,
                calendarObj.get(Calendar.YEAR),
                calendarObj.get(Calendar.MONTH),
                calendarObj.get(Calendar.DAY_OF_MONTH)).show());
    }    // onCreate()

    /**
     * Update the excursion date on the interface with the date the user chose from the date picker;
     */
    private void updateExcursionDateLabel() {
        // Locale.US keeps the MM/dd/yyyy text the same on every device, matching what the vacation
        // page writes.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        // calendarObj keeps the time of day from getInstance, so this is not midnight; picking the
        // vacation's first day at 3 PM is still not before its midnight start.
        Date excursionDate = calendarObj.getTime();

        // Get the details for the current vacation and think about if this date should be allowed or not
        VacationDBRepository vacationDBRepository = new VacationDBRepository(getApplication());
        // The vacation is looked up again on every pick, so its current start and end dates are
        // used.
        vacationDBRepository.getVacationById(vacationId).observe(this, returnedVacation -> {
            if (returnedVacation.size() > 0) {

                Vacation vacation = returnedVacation.get(0);

                String vacationStartDate = vacation.getStartDate();
                String vacationEndDate = vacation.getEndDate();

                // Make sure we have a vacation start and end date
                if (vacationStartDate == null || vacationStartDate.trim().equals("")) {
                    Toast.makeText(this, "Vacations must have a start date before you can add excursions", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (vacationEndDate == null || vacationEndDate.trim().equals("")) {
                    Toast.makeText(this, "Vacations must have an end date before you can add excursions", Toast.LENGTH_SHORT).show();
                    return;
                }

                Date validatedStartDate = null;
                Date validatedEndDate = null;
                try {
                    validatedStartDate = sdf.parse(vacationStartDate);
                    validatedEndDate = sdf.parse(vacationEndDate);

                    if (excursionDate.before(validatedStartDate)) {
                        Toast.makeText(this, "Excursion can not start before vacation start dates", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Compared by day: the picked time of day would put the vacation's last
                    // day after its midnight end.
                    if (sdf.parse(sdf.format(excursionDate)).after(validatedEndDate)) {
                        Toast.makeText(this, "Excursion can not start after vacation end dates", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Only a date inside the vacation's range reaches the field; a rejected pick
                    // leaves the previous text in place.
                    excursionDateEditText.setText(sdf.format(excursionDate));
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }

            } else {
                Toast.makeText(this, "Error, vacation not found: " + vacationId, Toast.LENGTH_SHORT).show();
            }
        });
    }   // updateExcursionDateLabel()

    /**
     * Adds the options menu that allows the user to go back to the Vacation Details page
     *
     * @param menu Options menu for returning to the vacation details page
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Let the menu be processed by the menu XML template
        getMenuInflater().inflate(R.menu.menu_excursion_details, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }   // onCreateOptionsMenu()

    /**
     * Do handle what to do when the user chooses  to click an option from the menu bar;
     *
     * @param item Menu option that was chosen.
     * @return whatever the superclass determines
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Back Action for from excursion to vacation details
        // Caution:  This is different than pressing the back button on the device which goes back
        //           thru time to the most recent visited page
        if (item.getItemId() == R.id.backToVacation) {
            // This opens a new VacationDetails for the same vacation id rather than finishing this
            // page.
            Intent vacationDetails = new Intent(ExcursionDetails.this, VacationDetails.class);
            vacationDetails.putExtra("id", vacationId);
            ExcursionDetails.this.startActivity(vacationDetails);

        }
        // Save or Update Excursion Action when the user click's the save button
        else if (item.getItemId() == R.id.saveExcursion) {

            // Try and save the excursion to the database
            VacationDBRepository vacationDBRepository = new VacationDBRepository(getApplication());

            EditText excursionNameEdit = findViewById(R.id.excursionName);
            String excursionName = excursionNameEdit.getText().toString();

            // The date is saved as entered and may be empty; only the name is checked below.
            String excursionDate = excursionDateEditText.getText().toString();

            // Make sure that an excursion title has been provided
            if (excursionName == null || excursionName.trim().equals("")) {
                Toast.makeText(this, "You need to specify a title for your excursion", Toast.LENGTH_SHORT).show();
                return super.onOptionsItemSelected(item);
            }

            // Is this an existing Excursion or new?
            // If we have not saved this excursion yet to the database then
            // save it to the database using the title entered
            if (excursion == null) {
                // The new object is cached so the next save on this page takes the update branch.
                excursion = new Excursion(excursionName, excursionDate, vacationId);    // Update instance cached copy
                vacationDBRepository.insert(excursion);
                Toast.makeText(this, "New Excursion Saved", Toast.LENGTH_SHORT).show();
            }

            // The excursion already exists, update the details we know
            // about and persist those change to the database
            else {
                excursion.setExcursionName(excursionName);
                excursion.setExcursionDate(excursionDate);
                vacationDBRepository.update(excursion);
                Toast.makeText(this, "Excursion Updated", Toast.LENGTH_SHORT).show();
            }
        }

        // Set an alert for when the excursion is starting
        else if (item.getItemId() == R.id.setExcursionAlert) {
            setAlert();
        }

        // Delete the current excursion
        else if (item.getItemId() == R.id.deleteExcursion) {

            // Remove the excursion from the database if it was ever loaded or saved
            if( excursion != null ) {
                // Only an excursion that was loaded or saved here is removed from the database.
                VacationDBRepository vacationDBRepository = new VacationDBRepository(getApplication());
                vacationDBRepository.delete(excursion);
            }

            // Remove details about the excursion this page is hold onto
            excursion = null;
            // After clearing, a later save inserts a new excursion under the same vacation.
            excursionId = -1;

            EditText excursionNameEdit = findViewById(R.id.excursionName);
            excursionNameEdit.setText("");

            EditText excursionDate = findViewById(R.id.excursionDate);
            excursionDate.setText("");

            Toast.makeText(this, "Excursion deleted", Toast.LENGTH_SHORT).show();
        }    // else if (item.getItemId() == R.id.deleteExcursion)

        // Every branch, handled or not, falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }    // onOptionsItemSelected()

    /**
     * Causes a notification about the excursion start to be put on the devices
     * notification bar if the user has chosen the Set Alert option from the menu
     */
    private void setAlert() {
        try {
            // Pull out the currently details about the excursion being set for alerts
            String excursionName = ((EditText) findViewById(R.id.excursionName)).getText().toString();
            String excursionStart = excursionDateEditText.getText().toString();

            // Parse the current Excursion details to get the 'ms' value required by
            // our alert intent
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            // Parsing gives midnight, local time, of the entered day, so the alert fires at 12:00
            // AM; an empty or malformed field throws and is caught below.
            Date excursionStartDate = sdf.parse(excursionStart);

            // Create an intent that is going to be sent to the operating system notification bar
            Intent intent = new Intent(ExcursionDetails.this, VacationReceiver.class);
            intent.putExtra("notificationMessage", "Excursion Starting: " + excursionName);

            // Alert notification numbers need to be unique;
            // Cache the current notification instance count
            MainActivity.alertNumber += 1;
            PendingIntent sender = PendingIntent.getBroadcast(ExcursionDetails.this,
                    MainActivity.alertNumber, intent, PendingIntent.FLAG_IMMUTABLE);

            // Ask O.S. to put an alert message using the intent created above;
            // Setup an timer process in O.S. to trigger the main notification feature of
            // this app at the appropriately time;
            long excursionStartInMs = excursionStartDate.getTime();
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP wakes the device at the given wall-clock time; a time already in the past
            // fires right away.
            alarmManager.set(AlarmManager.RTC_WAKEUP, excursionStartInMs, sender);

            Toast.makeText(this, "Excursion Start Notification Alert Set For: " + excursionStart, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a blank date, ends here with a toast and no alarm set.
            Toast.makeText(this, "Could not set alert due to error: " + e.toString(), Toast.LENGTH_SHORT).show();
        }   // try
    }   // setAlert()
}
