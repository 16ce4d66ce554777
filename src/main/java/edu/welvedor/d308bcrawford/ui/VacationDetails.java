package edu.welvedor.d308bcrawford.ui;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import edu.welvedor.d308bcrawford.R;
import edu.welvedor.d308bcrawford.database.VacationDBRepository;
import edu.welvedor.d308bcrawford.entities.Excursion;
import edu.welvedor.d308bcrawford.entities.Vacation;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The details page allows for the user to create/view/update a vacation
 */
public class VacationDetails extends AppCompatActivity {

    // Store various states while the user is using the page
    Vacation vacation;
    /**
     * -1 means the vacation is not saved; the add-excursion button refuses to open while it is -1.
     */
    int vacationId;
    /**
     * Filled by the excursion observer; the delete action reads its size to refuse deleting a
     * vacation that still has excursions.
     */
    List<Excursion> excursionList;

    // Used to assist in having drop down selection tool for start/end date
    Calendar calendarObj;
    EditText startDateEditText;
    EditText endDateEditText;

    /**
     * Prepare the VacationDetails layout / activity to be displayed
     *
     * @param savedInstanceState If the activity is being re-initialized after
     *                           previously being shut down then this Bundle contains the data it most recently
     *                           supplied in onSaveInstanceState(Bundle).  Note: Otherwise it is null.   <b>NOT USED</b>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_vacation_details);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Which vacation is this page working with
        vacationId = getIntent().getIntExtra("id", -1);

        // Was a valid vacation id passed in or not?
        if (vacationId != -1) {
            // Only an existing id loads data and the excursion list; a new vacation shows an empty
            // form with no adapter attached.
            VacationDBRepository vacationDBRepository = new VacationDBRepository(getApplication());
            vacationDBRepository.getVacationById(vacationId).observe(this, returnedVacation -> {

                // Did the database return a vacation record?
                if (returnedVacation.size() > 0) {
                    vacation = returnedVacation.get(0);

                    // Set the vacation related data based on what is stored in our database;
                    EditText vacationNameEdit = findViewById(R.id.vacationName);
                    vacationNameEdit.setText(vacation.getVacationName());

                    EditText hotelLodingEdit = findViewById(R.id.hotelLoding);
                    hotelLodingEdit.setText(vacation.getHotelName());

                    EditText startDateEdit = findViewById(R.id.startDate);
                    // Dates are shown as stored, in the MM/dd/yyyy form the pickers write.
                    startDateEdit.setText(vacation.getStartDate());

                    EditText endDateEdit = findViewById(R.id.endDate);
                    endDateEdit.setText(vacation.getEndDate());
                }    // if (returnedVacation.size() > 0)

            });    // observe() for vacation details action pulling in data from database

            // Load the excursion portion of the interface
            loadExcursionRecycler(vacationDBRepository);
        }

        // Connect the start and end date date input elements to a date picker tool;
        calendarObj = Calendar.getInstance();
        startDateEditText = findViewById(R.id.startDate);
        endDateEditText = findViewById(R.id.endDate);

        // Both pickers share calendarObj, so opening the end picker starts on the last picked
        // start date, and the reverse.
        DatePickerDialog.OnDateSetListener startDateListener = (view, year, month, day) -> {
            calendarObj.set(Calendar.YEAR, year);
            calendarObj.set(Calendar.MONTH, month);
            calendarObj.set(Calendar.DAY_OF_MONTH, day);
            // The picker month is zero-based like Calendar.MONTH, so it is stored unchanged.
            updateStartDateLabel();
        };

        DatePickerDialog.OnDateSetListener endDateListener = (view, year, month, day) -> {
            calendarObj.set(Calendar.YEAR, year);
            calendarObj.set(Calendar.MONTH, month);
            calendarObj.set(Calendar.DAY_OF_MONTH, day);
            updateEndDateLabel();
        };

        // User driven action
        // Listener for when user taps on the start date text box;
        // Brings up a date picker to select a start date
        startDateEditText.setOnClickListener(view -> new DatePickerDialog(VacationDetails.this,
                startDateListener,
                calendarObj.get(Calendar.YEAR),
                calendarObj.get(Calendar.MONTH),
                calendarObj.get(Calendar.DAY_OF_MONTH)).show());

        // User driven action
        // Listener for when user taps on the end date text box;
        // Brings up a date picker to select a end date
        endDateEditText.setOnClickListener(view -> new DatePickerDialog(VacationDetails.this,
                endDateListener,
                calendarObj.get(Calendar.YEAR),
                calendarObj.get(Calendar.MONTH),
                calendarObj.get(Calendar.DAY_OF_MONTH)).show());

        // User Driven Action:
        // Get a reference to the plus (add) button used to create new excursions
        FloatingActionButton newExcursionButton = findViewById(R.id.addExcursionButton);
        newExcursionButton.setOnClickListener(new View.OnClickListener() {

            /**
             * When the user chooses the add button then we create an intent for generating a request to
             * the operating system to switch to the ExcursionDetails activity to make it possible for the
             * user to enter details for a new excursion;
             * @param view The form view from which the add action was done
             */
            @Override
            public void onClick(View view) {

                // When the user tries to add an excursion make sure that the vacation
                // has been saved first.
                //
                // -1 for the ID indicates that a vacation has not been saved yet
                // and the user will have to save a vacation first before adding any
                // excursions to it
                if (vacationId == -1) {
                    // Saving does not change vacationId, so a newly saved vacation must be
                    // reopened from the list before excursions can be added.
                    Toast.makeText(VacationDetails.this, "You must save your vacation before you can create a new ", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A vacation has already been saved so the user is free to
                // add as many excursion details to it as needed;
                Intent intent = new Intent(VacationDetails.this, ExcursionDetails.class);

                // Give the excursion details page access to the vacation ID, so that
                // if the user adds a new excursion to the database, that the excursion
                // record gets saved to the database with the appropriate vacation ID
                intent.putExtra("id", vacationId);
                // Only "id" is sent, so ExcursionDetails reads "eid" as -1 and starts a new
                // excursion for this vacation.
                VacationDetails.this.startActivity(intent);
            }
        });

    }    // onCreate()

    /**
     * Populates the recycleview portion of the interface that shows a vacations excursions
     *
     * @param vacationDBRepository Repository used to observe the vacation's excursions
     */
    private void loadExcursionRecycler(VacationDBRepository vacationDBRepository) {
        // Get a reference to the UI element for the excursion RecycleView
        RecyclerView recyclerView = findViewById(R.id.excursionRecycler);

        // Attach an adapter to the recycle view
        // Must have an adapter or you will get an error when RecycleView tries to do its work;
        final ExcursionAdapter excursionAdapter = new ExcursionAdapter();
        // The adapter is attached before any data arrives and shows no rows until the observer
        // fires.
        recyclerView.setAdapter(excursionAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL,
                false);

        recyclerView.setLayoutManager(layoutManager);

        // Show the excursions associated with the user chosen vacation;
        vacationDBRepository.getExcursionsByVacationId(vacationId).observe(this, excursions -> {
            System.out.println("RET: " + excursions.size());
            // Kept for the delete check, which refuses to delete while this list has entries.
            excursionList = excursions;
            excursionAdapter.updateExcursionList(excursions);
            // A full redraw is needed because updateExcursionList only swaps the list reference.
            excursionAdapter.notifyDataSetChanged();
        });
    }    // loadExcursionRecycler()

    /**
     * Update the vacation start date on the interface with the date the user chose from the date picker;
     */
    private void updateStartDateLabel() {
        String myFormat = "MM/dd/yyyy";
        // Locale.US keeps this text in the MM/dd/yyyy form that ExcursionDetails parses against.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        startDateEditText.setText(sdf.format(calendarObj.getTime()));
    }    // updateStartDateLabel()

    /**
     * Update the vacation end date on the interface with the date the user chose from the date picker;
     */
    private void updateEndDateLabel() {
        String myFormat = "MM/dd/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        endDateEditText.setText(sdf.format(calendarObj.getTime()));
    }    // updateEndDateLabel()

    /**
     * Adds the options menu that allows the user to go back to the Vacation List Page
     *
     * @param menu Options menu for returning to the vacation list page
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Let the menu be processed by the menu XML template
        getMenuInflater().inflate(R.menu.menu_vacation_details, menu);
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

        // Back Action
        // Caution:  This is different than pressing the back button on the device which goes back
        //           thru time to the most recent visited page
        if (item.getItemId() == R.id.backToVacationList) {
            Intent vacationList = new Intent(VacationDetails.this, VacationList.class);
            // This starts a new list page rather than finishing this one.
            VacationDetails.this.startActivity(vacationList);
        }

        // Business action
        // Set up a notifications that will be sent to the operating system at the required
        // times (start/end date) to tell the user a vacation is starting or ending
        else if (item.getItemId() == R.id.setAlert) {
            setAlert();
        }    // else if (item.getItemId() == R.id.setAlert)

        // Copy to Clipboard Action
        // Puts all the details of the vacation on the clipboard so the user can paste them elsewhere
        else if (item.getItemId() == R.id.copyToClipBoard) {
            copyVacationInfoToClipBoard();
        }    // else if (item.getItemId() == R.id.copyToClipBoard)

        // Save or Update Record Action
        // Allows for the user to save detail entered for a vacation to the SQLite database or update
        // details that already existed for a particular vacation
        else if (item.getItemId() == R.id.saveVacation) {
            // Only allow a user to save a vacation if the end date is after
            // their start date, otherwise tell the user and do not save
            String startDate = startDateEditText.getText().toString();
            String endDate = endDateEditText.getText().toString();
            // True only when the end date is strictly after the start; the same day for both, an
            // empty field or an unparsable date all give false.
            boolean endDateAfterStartDate = isEndDateAfterStartDate(startDate, endDate);

            // Dates are checked before the name, so a blank date is reported first.
            if( !endDateAfterStartDate ) {
                Toast.makeText(this, "End date must be after start date.  Vacation not saved.", Toast.LENGTH_SHORT).show();

                // Do the operating system default actions for option menu items
                return super.onOptionsItemSelected(item);
            }

            // Object used to make the database calls
            VacationDBRepository vacationDBRepository = new VacationDBRepository(getApplication());

            EditText vacationNameEdit = findViewById(R.id.vacationName);
            String vacationName = vacationNameEdit.getText().toString();

            // Make sure that a title has been supplied before saving
            if (vacationName == null || vacationName.trim().equals("")) {
                Toast.makeText(this, "You must specify a title for your vacation.  Vacation not saved.", Toast.LENGTH_SHORT).show();

                // Do the operating system default actions for option menu items
                return super.onOptionsItemSelected(item);
            }

            EditText hotelLodingEdit = findViewById(R.id.hotelLoding);
            // The hotel text may be empty; it is saved as entered.
            String hotelLoding = hotelLodingEdit.getText().toString();

            // Is this an existing vacation or new?
            if (vacation == null) {
                // The new vacation is cached, and the user is then sent to the list page; this
                // page stays on the back stack.
                vacation = new Vacation(vacationName, hotelLoding, startDate, endDate);    // Update instance cached copy
                vacationDBRepository.insert(vacation);

                // Send the user to the vacation list page
                Intent vacationList = new Intent(VacationDetails.this, VacationList.class);
                VacationDetails.this.startActivity(vacationList);
            } else {
                vacation.setVacationName(vacationName);
                vacation.setHotelName(hotelLoding);
                vacation.setStartDate(startDate);
                vacation.setEndDate(endDate);
                // Overwrites all four fields of the cached vacation with what is on screen.
                vacationDBRepository.update(vacation);
                Toast.makeText(this, "Vacation Updated", Toast.LENGTH_SHORT).show();
            }
        }   // if (item.getItemId() == R.id.saveVacation)

        // Delete an Existing Record
        else if (item.getItemId() == R.id.deleteVacation) {
            deleteVacation();
        }    // else if (item.getItemId() == R.id.deleteVacation)

        // For all other menu actions not handled above, do whatever the system / method
        // that is overriding this method needed to do for default functionality
        return super.onOptionsItemSelected(item);
    }    // onOptionsItemSelected()

    /**
     * Deletes the current vacation from the SQLite database, provided it has been saved
     * and has no excursions associated with it
     */
    private void deleteVacation() {
        VacationDBRepository vacationDBRepository = new VacationDBRepository(getApplication());

        // A vacation that was never saved can not be deleted
        if (vacation == null) {
            Toast.makeText(this, "Vacations need to be saved before they can be deleted", Toast.LENGTH_SHORT).show();
        }

        // Only allow the delete when no excursions reference the vacation; no list was loaded for a
        // vacation saved on this page, and it can have none while its id is still -1
        else if (excursionList == null ? vacationId == -1 : excursionList.size() == 0 ) {
            if (vacation != null) {
                vacationDBRepository.delete(vacation);
            }

            // Clear out the screen as well as our cache record internally to make the deletion
            // appear seamless to the user
            vacation = null;
            // Resetting to -1 makes the add-excursion button refuse until the vacation is saved
            // again.
            vacationId = -1;
            EditText vacationNameEdit = findViewById(R.id.vacationName);
            vacationNameEdit.setText("");

            EditText hotelLodingEdit = findViewById(R.id.hotelLoding);
            hotelLodingEdit.setText("");

            EditText startDate = findViewById(R.id.startDate);
            startDate.setText("");

            EditText endDate = findViewById(R.id.endDate);
            endDate.setText("");

            Toast.makeText(this, "Vacation Deleted", Toast.LENGTH_SHORT).show();

        }    // else if (excursionList == null ? vacationId == -1 : excursionList.size() == 0 )
        else {
            Toast.makeText(this, "You can not delete a vacation if it has excursions associated with it.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * All of the users to conveniently get all the details of a vacation put on their clipboard,
     * makes it easy for the user to share those details in emails, text messages, etc.
     */
    private void copyVacationInfoToClipBoard() {
        // Collect the data into a few strings to be able to transform to properly formatted text;
        String vacationName = ((EditText) findViewById(R.id.vacationName)).getText().toString();
        String hotelLoding = ((EditText) findViewById(R.id.hotelLoding)).getText().toString();
        String startDate = startDateEditText.getText().toString();
        String endDate = endDateEditText.getText().toString();

        // Prepare for adding the details to the vacation details to the clipboard
        String clipboardDescription = "Vacation Info";
        // The values are taken from the screen, so unsaved edits are copied too.
        String clipboardMessage = "Vacation Title: " + vacationName + "\n" +
                "Hotel/Lodging: " + hotelLoding + "\n" +
                "Vacation Start Date: " + startDate + "\n" +
                "Vacation End Date: " + endDate + "\n";

        // Get a reference to O.S. level 'clipboard service' and set the string of data
        // collected above so that it is ready for the user to paste into an email, text message, etc
        ClipboardManager clipBoard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(clipboardDescription, clipboardMessage);
        // Replaces whatever the clipboard held before.
        clipBoard.setPrimaryClip(clipData);

        // Let the user know the copy has succeeded
        Toast.makeText(this, "Vacation Info Copied to Clipboard", Toast.LENGTH_SHORT).show();

    }    // copyVacationInfoToClipBoard

    /**
     * Causes notifications about the vacation start and end to be put on the devices
     * notification bar if the user has chosen the Set Alert option from the menu
     */
    private void setAlert() {
        try {
            // Pull out the currently details about the vacation being set for alerts
            String vacationName = ((EditText) findViewById(R.id.vacationName)).getText().toString();
            String vacationStart = startDateEditText.getText().toString();
            String vacationEnd = endDateEditText.getText().toString();

            // Parse the current vacation details to get the 'ms' value required by
            // our alert intent
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            // Each date parses to midnight, local time, of that day; an empty or malformed field
            // throws and is caught below.
            Date vacationStartDate = sdf.parse(vacationStart);
            Date vacationEndDate = sdf.parse(vacationEnd);

            // Create an intent that is going to be sent to the operating system notification bar
            Intent intent = new Intent(VacationDetails.this, VacationReceiver.class);
            intent.putExtra("notificationMessage", "Vacation Starting: " + vacationName);

            // Alert notification numbers need to be unique;
            // Cache the current notification instance count
            MainActivity.alertNumber += 1;
            // Two request codes are used per call; with the counter at 4, the start alarm gets 5
            // and the end alarm gets 6.
            PendingIntent sender = PendingIntent.getBroadcast(VacationDetails.this,
                    MainActivity.alertNumber, intent, PendingIntent.FLAG_IMMUTABLE);

            // Ask O.S. to put an alert message using the intent created above;
            // Setup an timer process in O.S. to trigger the main notification feature of
            // this app at the appropriately time;
            long vacationStartMs = vacationStartDate.getTime();
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP wakes the device at the wall-clock time; a start already in the past
            // fires right away.
            alarmManager.set(AlarmManager.RTC_WAKEUP, vacationStartMs, sender);

            // Have the timer also set a second notification indicating when the vacation ends;
            Intent intentEnd = new Intent(VacationDetails.this, VacationReceiver.class);
            intentEnd.putExtra("notificationMessage", "Vacation Ending: " + vacationName);
            MainActivity.alertNumber += 1;
            PendingIntent senderEnd = PendingIntent.getBroadcast(VacationDetails.this,
                    MainActivity.alertNumber, intentEnd, PendingIntent.FLAG_IMMUTABLE);
            long vacationEndMs = vacationEndDate.getTime();
            alarmManager.set(AlarmManager.RTC_WAKEUP, vacationEndMs, senderEnd);

            // Both toasts are queued and appear one after the other.
            Toast.makeText(this, "Vacation Start Notification Alert Set For: " + vacationStart, Toast.LENGTH_SHORT).show();
            Toast.makeText(this, "Vacation End Notification Alert Set For: " + vacationEnd, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not set alert due to error: " + e.toString(), Toast.LENGTH_SHORT).show();
        }   // try
    }    // setAlert()

    /**
     * Checks whether the end date falls after the start date
     *
     * @param startDate Vacation start date in MM/dd/yyyy form
     * @param endDate   Vacation end date in MM/dd/yyyy form
     * @return true if the end date is after the start date; false otherwise or if a date can not be parsed
     */
    private boolean isEndDateAfterStartDate(String startDate, String endDate) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Date vacationStartDate = sdf.parse(startDate);
            Date vacationEndDate = sdf.parse(endDate);
            // Equal dates give false, so a one-day vacation cannot be saved.
            return vacationEndDate.after(vacationStartDate);
        }
        catch( Exception ex ) {
            ex.printStackTrace();
            // A parse failure returns false, so the save is refused.
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }    // onResume()
}
