/*
 * Drives the vacation planner's pages as a user would, under Robolectric. Each test starts real
 * activities, taps buttons and menu items, then checks toasts, started intents, view texts,
 * alarms, notifications and stored rows. Room and the repository's write executor work off the
 * main thread, so the helpers seed rows, read LiveData and wait by polling while the main looper
 * advances. After each test, the database singleton is closed and cleared.
 */
package edu.welvedor.d308bcrawford.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomDatabase;

import edu.welvedor.d308bcrawford.R;
import edu.welvedor.d308bcrawford.database.VacationDBRepository;
import edu.welvedor.d308bcrawford.database.VacationDatabaseBuilder;
import edu.welvedor.d308bcrawford.entities.Excursion;
import edu.welvedor.d308bcrawford.entities.Vacation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Drives the five screens as a user does, one test a job of ../shared/JOBS.md, then the rules that
 * the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class VacationPlannerTest {

    /**
     * Robolectric's application, used as the context for intents, system services and the
     * repository.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() throws Exception {
        // The singleton field is private, so it is reached by reflection.
        Field instance = VacationDatabaseBuilder.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        RoomDatabase database = (RoomDatabase) instance.get(null);
        if (database != null) {
            database.close();
        }
        // Clearing the field makes getDatabase build a new database in the next test, instead of
        // handing back the one just closed.
        instance.set(null, null);
    }

    // J1
    @Test
    public void launcherListsSavedVacationsLive() {
        // Seeding happens before launch, and again after it, to show that the open list refreshes
        // from LiveData without being relaunched.
        seedVacation("Beach", "03/05/2027", "03/09/2027");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must resolve to VacationList.
        assertEquals(VacationList.class.getName(), launch.getComponent().getClassName());
        VacationList list = Robolectric.buildActivity(VacationList.class, launch).setup().get();
        waitFor(() -> rows(list, R.id.vacationRecyclerView, R.id.vacationName).equals(List.of("Beach")));

        seedVacation("Mountains", "04/01/2027", "04/03/2027");
        waitFor(() -> rows(list, R.id.vacationRecyclerView, R.id.vacationName).equals(List.of("Beach", "Mountains")));
    }

    // J2
    @Test
    public void plusButtonOpensEmptyVacationForm() {
        VacationList list = Robolectric.buildActivity(VacationList.class).setup().get();
        list.findViewById(R.id.newVacationButton).performClick();
        VacationDetails details = follow(list, VacationDetails.class);
        // An id of -1 marks a form for a vacation that has not been saved yet.
        assertEquals(-1, details.vacationId);
        // The joined text is empty only if all three fields are empty.
        assertEquals("", text(details, R.id.vacationName) + text(details, R.id.startDate) + text(details, R.id.endDate));
    }

    // J3
    @Test
    public void datePickersFillStartAndEndDates() {
        VacationDetails details = Robolectric.buildActivity(VacationDetails.class).setup().get();
        // DatePicker months start at zero, so (2027, 2, 5) is March 5 and shows as 03/05/2027, and
        // (2027, 11, 31) is December 31.
        pickDate(details, R.id.startDate, 2027, 2, 5);
        pickDate(details, R.id.endDate, 2027, 11, 31);
        assertEquals("03/05/2027", text(details, R.id.startDate));
        assertEquals("12/31/2027", text(details, R.id.endDate));
    }

    // J4
    @Test
    public void savingNewVacationStoresItAndOpensTheList() {
        VacationDetails details = fillVacationForm("Beach", "03/05/2027", "03/09/2027");
        shadowOf(details).clickMenuItem(R.id.saveVacation);
        VacationList list = follow(details, VacationList.class);
        waitFor(() -> rows(list, R.id.vacationRecyclerView, R.id.vacationName).equals(List.of("Beach")));
        // Sea View is the hotel that fillVacationForm always enters.
        Vacation stored = read(repository().getAllVacations()).get(0);
        assertEquals("Sea View 03/05/2027 03/09/2027",
                stored.getHotelName() + " " + stored.getStartDate() + " " + stored.getEndDate());
    }

    @Test
    public void saveRefusesEndNotAfterStartAndBlankTitle() {
        // Each row holds a title, start date, end date and the expected toast. An end equal to the
        // start is refused, blank dates get the same date message, and a title of only spaces
        // counts as blank.
        String[][] refused = {
                {"Beach", "03/05/2027", "03/05/2027", "End date must be after start date.  Vacation not saved."},
                {"Beach", "", "", "End date must be after start date.  Vacation not saved."},
                {"  ", "03/05/2027", "03/09/2027", "You must specify a title for your vacation.  Vacation not saved."}};
        for (String[] form : refused) {
            VacationDetails details = fillVacationForm(form[0], form[1], form[2]);
            shadowOf(details).clickMenuItem(R.id.saveVacation);
            assertEquals(form[3], ShadowToast.getTextOfLatestToast());
            // No next intent means the page stayed open.
            assertNull(shadowOf(details).getNextStartedActivity());
        }
        // None of the three refused forms reached the table.
        assertTrue(read(repository().getAllVacations()).isEmpty());
    }

    // J5
    @Test
    public void openingVacationShowsItsValuesAndExcursions() {
        Vacation vacation = seedVacation("Beach", "03/05/2027", "03/09/2027");
        seedExcursion("Snorkeling", "03/06/2027", vacation.getVacationId());
        VacationList list = Robolectric.buildActivity(VacationList.class).setup().get();
        // The RecyclerView has no children until the LiveData arrives, so the test waits for the
        // row before clicking it.
        waitFor(() -> rows(list, R.id.vacationRecyclerView, R.id.vacationName).size() == 1);
        ((RecyclerView) list.findViewById(R.id.vacationRecyclerView)).getChildAt(0).performClick();

        VacationDetails details = follow(list, VacationDetails.class);
        // Excursions load through their own query, so they are waited for separately.
        waitFor(() -> rows(details, R.id.excursionRecycler, R.id.excursionNameText).equals(List.of("Snorkeling")));
        assertEquals(List.of("03/06/2027"), rows(details, R.id.excursionRecycler, R.id.excursionDateText));
        assertEquals("Beach Sea View 03/05/2027 03/09/2027", text(details, R.id.vacationName) + " "
                + text(details, R.id.hotelLoding) + " " + text(details, R.id.startDate) + " " + text(details, R.id.endDate));
    }

    // J6
    @Test
    public void updatingVacationStoresEdits() {
        Vacation vacation = seedVacation("Beach", "03/05/2027", "03/09/2027");
        VacationDetails details = openVacation(vacation.getVacationId());
        ((EditText) details.findViewById(R.id.vacationName)).setText("Lake");
        ((EditText) details.findViewById(R.id.endDate)).setText("03/12/2027");
        shadowOf(details).clickMenuItem(R.id.saveVacation);
        assertEquals("Vacation Updated", ShadowToast.getTextOfLatestToast());
        // The update runs on the write executor, so the test polls until a fresh read shows the
        // new name.
        waitFor(() -> "Lake".equals(read(repository().getVacationById(vacation.getVacationId())).get(0).getVacationName()));
        assertEquals("03/12/2027", read(repository().getVacationById(vacation.getVacationId())).get(0).getEndDate());
    }

    // J7
    @Test
    public void deletingVacationRemovesItAndClearsTheForm() {
        Vacation vacation = seedVacation("Beach", "03/05/2027", "03/09/2027");
        VacationDetails details = openVacation(vacation.getVacationId());
        shadowOf(details).clickMenuItem(R.id.deleteVacation);
        assertEquals("Vacation Deleted", ShadowToast.getTextOfLatestToast());
        // After a delete, the page clears every field.
        assertEquals("", text(details, R.id.vacationName) + text(details, R.id.hotelLoding)
                + text(details, R.id.startDate) + text(details, R.id.endDate));
        waitFor(() -> read(repository().getAllVacations()).isEmpty());

        // A vacation saved on this page, come back to with the back key, loaded no excursions
        VacationDetails saved = fillVacationForm("Lake", "04/01/2027", "04/03/2027");
        // Saves and then deletes on the same page without reopening it; the wait below checks that
        // the table ends up empty.
        shadowOf(saved).clickMenuItem(R.id.saveVacation);
        shadowOf(saved).clickMenuItem(R.id.deleteVacation);
        assertEquals("Vacation Deleted", ShadowToast.getTextOfLatestToast());
        waitFor(() -> read(repository().getAllVacations()).isEmpty());
    }

    @Test
    public void deleteRefusesUnsavedVacationAndOneWithExcursions() {
        // A page built without extras has no stored vacation to delete.
        VacationDetails unsaved = Robolectric.buildActivity(VacationDetails.class).setup().get();
        shadowOf(unsaved).clickMenuItem(R.id.deleteVacation);
        assertEquals("Vacations need to be saved before they can be deleted", ShadowToast.getTextOfLatestToast());

        Vacation vacation = seedVacation("Beach", "03/05/2027", "03/09/2027");
        seedExcursion("Snorkeling", "03/06/2027", vacation.getVacationId());
        VacationDetails details = openVacation(vacation.getVacationId());
        // Waits until the excursions have loaded, so the refusal is checked against a vacation
        // that has a known child.
        waitFor(() -> details.excursionList.size() == 1);
        shadowOf(details).clickMenuItem(R.id.deleteVacation);
        assertEquals("You can not delete a vacation if it has excursions associated with it.", ShadowToast.getTextOfLatestToast());
        // The refused delete leaves both the form and the row in place.
        assertEquals("Beach", text(details, R.id.vacationName));
        assertEquals(1, read(repository().getAllVacations()).size());
    }

    // J8
    @Test
    public void copyPutsVacationDetailsOnClipboard() {
        VacationDetails details = fillVacationForm("Beach", "03/05/2027", "03/09/2027");
        shadowOf(details).clickMenuItem(R.id.copyToClipBoard);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each label and value takes its own line, ending with a newline.
        assertEquals("Vacation Title: Beach\nHotel/Lodging: Sea View\nVacation Start Date: 03/05/2027\n"
                + "Vacation End Date: 03/09/2027\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // J9, J10
    @Test
    public void vacationAlertsFireAtStartAndEndAndNotify() throws Exception {
        VacationDetails details = fillVacationForm("Beach", "03/05/2027", "03/09/2027");
        // One tap sets two alarms, one for the start date and one for the end date.
        shadowOf(details).clickMenuItem(R.id.setAlert);
        // Two toasts appear, so showedToast is used; the latest toast alone would show only the
        // end alert.
        assertTrue(ShadowToast.showedToast("Vacation Start Notification Alert Set For: 03/05/2027"));
        assertTrue(ShadowToast.showedToast("Vacation End Notification Alert Set For: 03/09/2027"));
        assertEquals(List.of("Vacation Starting: Beach", "Vacation Ending: Beach"),
                fireAlarms("03/05/2027", "03/09/2027"));
    }

    @Test
    public void alertWithoutDateShowsErrorAndSetsNoAlarm() {
        // An empty end date makes the vacation alert fail.
        VacationDetails vacation = fillVacationForm("Beach", "03/05/2027", "");
        shadowOf(vacation).clickMenuItem(R.id.setAlert);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not set alert due to error: "));

        // The excursion page gets only a vacation id, so its date field stays empty and its alert
        // fails too.
        ExcursionDetails excursion = Robolectric.buildActivity(ExcursionDetails.class,
                new Intent(app, ExcursionDetails.class).putExtra("id", 1)).setup().get();
        shadowOf(excursion).clickMenuItem(R.id.setExcursionAlert);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not set alert due to error: "));
        // Neither failed alert left an alarm behind.
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }

    // J11
    @Test
    public void backMenuOpensVacationList() {
        VacationDetails details = Robolectric.buildActivity(VacationDetails.class).setup().get();
        shadowOf(details).clickMenuItem(R.id.backToVacationList);
        follow(details, VacationList.class);
    }

    // J12
    @Test
    public void addExcursionRefusedUntilSavedElseOpensEmptyForm() {
        VacationDetails unsaved = Robolectric.buildActivity(VacationDetails.class).setup().get();
        unsaved.findViewById(R.id.addExcursionButton).performClick();
        // The expected text ends after "new " exactly as the page shows it.
        assertEquals("You must save your vacation before you can create a new ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(unsaved).getNextStartedActivity());

        Vacation vacation = seedVacation("Beach", "03/05/2027", "03/09/2027");
        VacationDetails details = openVacation(vacation.getVacationId());
        details.findViewById(R.id.addExcursionButton).performClick();
        ExcursionDetails excursion = follow(details, ExcursionDetails.class);
        // The new excursion form carries the vacation's id, and -1 marks it as unsaved.
        assertEquals(vacation.getVacationId(), excursion.vacationId);
        assertEquals(-1, excursion.excursionId);
        assertEquals("", text(excursion, R.id.excursionName) + text(excursion, R.id.excursionDate));
    }

    // J13
    @Test
    public void excursionDateMustFallWithinTheVacation() {
        Vacation vacation = seedVacation("Beach", "03/05/2027", "03/09/2027");
        ExcursionDetails excursion = newExcursion(vacation.getVacationId());
        // March 9 is the vacation's last day and is accepted, so the end bound is inclusive.
        pickDate(excursion, R.id.excursionDate, 2027, 2, 9);
        waitFor(() -> text(excursion, R.id.excursionDate).equals("03/09/2027"));

        // March 4 is before the March 5 start and is refused; March 10, tried next, is after the
        // end.
        pickDate(excursion, R.id.excursionDate, 2027, 2, 4);
        waitFor(() -> ShadowToast.showedToast("Excursion can not start before vacation start dates"));
        pickDate(excursion, R.id.excursionDate, 2027, 2, 10);
        waitFor(() -> ShadowToast.showedToast("Excursion can not start after vacation end dates"));
        // Refused picks leave the last accepted date in the field.
        assertEquals("03/09/2027", text(excursion, R.id.excursionDate));

        // A vacation without an end date refuses any excursion date; (2027, 3, 2) is April 2.
        Vacation noEnd = seedVacation("Lake", "04/01/2027", "");
        ExcursionDetails blank = newExcursion(noEnd.getVacationId());
        pickDate(blank, R.id.excursionDate, 2027, 3, 2);
        waitFor(() -> ShadowToast.showedToast("Vacations must have an end date before you can add excursions"));
        assertEquals("", text(blank, R.id.excursionDate));
    }

    // J14
    @Test
    public void savingExcursionStoresItAndSecondSaveUpdatesTheSameRow() {
        Vacation vacation = seedVacation("Beach", "03/05/2027", "03/09/2027");
        ExcursionDetails excursion = newExcursion(vacation.getVacationId());
        // A blank title is refused before any row is written.
        shadowOf(excursion).clickMenuItem(R.id.saveExcursion);
        assertEquals("You need to specify a title for your excursion", ShadowToast.getTextOfLatestToast());

        ((EditText) excursion.findViewById(R.id.excursionName)).setText("Snorkeling");
        ((EditText) excursion.findViewById(R.id.excursionDate)).setText("03/06/2027");
        // The first save inserts, and the second save on the same page updates that row instead of
        // adding another.
        shadowOf(excursion).clickMenuItem(R.id.saveExcursion);
        assertEquals("New Excursion Saved", ShadowToast.getTextOfLatestToast());
        ((EditText) excursion.findViewById(R.id.excursionName)).setText("Diving");
        shadowOf(excursion).clickMenuItem(R.id.saveExcursion);
        assertEquals("Excursion Updated", ShadowToast.getTextOfLatestToast());

        VacationDetails details = openVacation(vacation.getVacationId());
        // Only one row, showing the later name, proves that no second excursion was inserted.
        waitFor(() -> rows(details, R.id.excursionRecycler, R.id.excursionNameText).equals(List.of("Diving")));
        assertEquals(List.of("03/06/2027"), rows(details, R.id.excursionRecycler, R.id.excursionDateText));
    }

    // J15
    @Test
    public void openingExcursionShowsItsValuesAndSavesEdits() {
        Vacation vacation = seedVacation("Beach", "03/05/2027", "03/09/2027");
        Excursion stored = seedExcursion("Snorkeling", "03/06/2027", vacation.getVacationId());
        VacationDetails details = openVacation(vacation.getVacationId());
        waitFor(() -> rows(details, R.id.excursionRecycler, R.id.excursionNameText).size() == 1);
        ((RecyclerView) details.findViewById(R.id.excursionRecycler)).getChildAt(0).performClick();

        ExcursionDetails excursion = follow(details, ExcursionDetails.class);
        waitFor(() -> text(excursion, R.id.excursionName).equals("Snorkeling"));
        assertEquals("03/06/2027", text(excursion, R.id.excursionDate));
        ((EditText) excursion.findViewById(R.id.excursionName)).setText("Diving");
        shadowOf(excursion).clickMenuItem(R.id.saveExcursion);
        assertEquals("Excursion Updated", ShadowToast.getTextOfLatestToast());
        // The update is written off the main thread, so the test polls the row by its id.
        waitFor(() -> "Diving".equals(read(repository().getExcursionById(stored.getExcursionId())).get(0).getExcursionName()));
    }

    // J16
    @Test
    public void deletingExcursionRemovesIt() {
        Vacation vacation = seedVacation("Beach", "03/05/2027", "03/09/2027");
        Excursion stored = seedExcursion("Snorkeling", "03/06/2027", vacation.getVacationId());
        // Passing both the vacation id and the excursion id opens the stored excursion instead of
        // a blank form.
        ExcursionDetails excursion = Robolectric.buildActivity(ExcursionDetails.class, new Intent(app, ExcursionDetails.class)
                .putExtra("id", vacation.getVacationId()).putExtra("eid", stored.getExcursionId())).setup().get();
        waitFor(() -> text(excursion, R.id.excursionName).equals("Snorkeling"));
        shadowOf(excursion).clickMenuItem(R.id.deleteExcursion);
        assertEquals("Excursion deleted", ShadowToast.getTextOfLatestToast());
        // After deleting, the page clears its fields.
        assertEquals("", text(excursion, R.id.excursionName) + text(excursion, R.id.excursionDate));
        waitFor(() -> read(repository().getExcursionsByVacationId(vacation.getVacationId())).isEmpty());
    }

    // J17
    @Test
    public void excursionAlertFiresOnItsDateAndNotifies() throws Exception {
        // No vacation is seeded; the alert takes its name and date from the form.
        ExcursionDetails excursion = newExcursion(1);
        ((EditText) excursion.findViewById(R.id.excursionName)).setText("Snorkeling");
        ((EditText) excursion.findViewById(R.id.excursionDate)).setText("03/06/2027");
        shadowOf(excursion).clickMenuItem(R.id.setExcursionAlert);
        assertEquals("Excursion Start Notification Alert Set For: 03/06/2027", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Excursion Starting: Snorkeling"), fireAlarms("03/06/2027"));
    }

    // J18
    @Test
    public void backMenuOpensTheExcursionsVacation() {
        ExcursionDetails excursion = newExcursion(7);
        shadowOf(excursion).clickMenuItem(R.id.backToVacation);
        // The back intent carries vacation id 7, so VacationDetails opens on that vacation.
        assertEquals(7, follow(excursion, VacationDetails.class).vacationId);
    }

    private VacationDBRepository repository() {
        // Each call builds a new repository, but all of them share the database singleton and the
        // static write executor.
        return new VacationDBRepository(app);
    }

    private Vacation seedVacation(String title, String start, String end) {
        Vacation vacation = new Vacation(title, "Sea View", start, end);
        repository().insert(vacation);
        // The insert sets the generated id on this same object from the executor thread, so the
        // test polls until the id is no longer 0.
        waitFor(() -> vacation.getVacationId() != 0);
        return vacation;
    }

    private Excursion seedExcursion(String title, String date, int vacationId) {
        Excursion excursion = new Excursion(title, date, vacationId);
        repository().insert(excursion);
        waitFor(() -> excursion.getExcursionId() != 0);
        return excursion;
    }

    private VacationDetails fillVacationForm(String title, String start, String end) {
        // Built without extras, so the page starts as a new vacation; the hotel is always Sea
        // View.
        VacationDetails details = Robolectric.buildActivity(VacationDetails.class).setup().get();
        ((EditText) details.findViewById(R.id.vacationName)).setText(title);
        ((EditText) details.findViewById(R.id.hotelLoding)).setText("Sea View");
        ((EditText) details.findViewById(R.id.startDate)).setText(start);
        ((EditText) details.findViewById(R.id.endDate)).setText(end);
        return details;
    }

    private VacationDetails openVacation(int vacationId) {
        VacationDetails details = Robolectric.buildActivity(VacationDetails.class,
                new Intent(app, VacationDetails.class).putExtra("id", vacationId)).setup().get();
        // Both the vacation and its excursion list load asynchronously and must be present before
        // the test acts on the page.
        waitFor(() -> details.vacation != null && details.excursionList != null);
        return details;
    }

    private ExcursionDetails newExcursion(int vacationId) {
        return Robolectric.buildActivity(ExcursionDetails.class,
                new Intent(app, ExcursionDetails.class).putExtra("id", vacationId)).setup().get();
    }

    // Taps the date field and picks the date in the dialog that it opens
    private void pickDate(Activity activity, int field, int year, int month, int day) {
        activity.findViewById(field).performClick();
        // The tap on the field opened this picker, so it is the latest dialog.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the OK button posted, so the field shows the picked date before the method
        // returns.
        shadowOf(getMainLooper()).idle();
    }

    // Starts the activity that the given one asked for, after checking where it leads
    private <T extends Activity> T follow(Activity from, Class<T> to) {
        // This takes the intent that the page started; it is null if nothing was started, and then
        // the next line fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(to.getName(), next.getComponent().getClassName());
        // The target is built with the same intent, so its extras, such as ids, reach the new
        // page.
        return Robolectric.buildActivity(to, next).setup().get();
    }

    // Checks that one alarm is set at midnight of each date, fires them and returns the notifications' texts
    private List<String> fireAlarms(String... dates) throws Exception {
        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Alarms are compared to the dates by position.
        assertEquals(dates.length, alarms.size());
        for (int i = 0; i < dates.length; i++) {
            // Parsing with the default time zone gives local midnight of each date, and each
            // trigger time must equal it exactly.
            assertEquals(new SimpleDateFormat("MM/dd/yyyy").parse(dates[i]).getTime(), alarms.get(i).getTriggerAtMs());
            // Sending the PendingIntent broadcasts to the receiver, which posts a notification
            // once the looper runs.
            alarms.get(i).operation.send();
        }
        shadowOf(getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            // EXTRA_TEXT holds the message that the receiver set as the content text.
            texts.add(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        return texts;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // The texts that the list's rows show in the given view
    private static List<String> rows(Activity activity, int list, int field) {
        // Only laid-out children are counted, so the result is the rows currently bound on screen.
        ViewGroup recycler = activity.findViewById(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            texts.add(((TextView) recycler.getChildAt(i).findViewById(field)).getText().toString());
        }
        return texts;
    }

    private static <T> List<T> read(LiveData<List<T>> data) {
        // Room's LiveData queries only while it is observed, so a no-op observer is attached until
        // a value arrives and then removed.
        Observer<List<T>> ignore = value -> { };
        data.observeForever(ignore);
        waitFor(() -> data.getValue() != null);
        data.removeObserver(ignore);
        return data.getValue();
    }

    // Room answers from its own threads, so the main looper is run until the condition holds
    private static void waitFor(BooleanSupplier condition) {
        // Polls up to 200 times, each advancing 20 ms of looper time and sleeping 5 ms of real
        // time, so that other threads can finish.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // If the condition still fails after all rounds, the assertion fails the test.
        assertTrue(condition.getAsBoolean());
    }
}
