package edu.welvedor.d308bcrawford.database;

import android.app.Application;

import androidx.lifecycle.LiveData;

import edu.welvedor.d308bcrawford.entities.Excursion;
import edu.welvedor.d308bcrawford.entities.Vacation;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The pages' single way to the database;  Queries are observed as LiveData, and writes run
 * off the main thread one after another in the order they were asked for.
 */
public class VacationDBRepository {

    // Shared by every repository so that writes from all pages keep their order
    private static final ExecutorService databaseWriteExecutor = Executors.newSingleThreadExecutor();

    private final VacationDAO vacationDAO;
    private final ExcursionDAO excursionDAO;

    public VacationDBRepository(Application application) {
        VacationDatabaseBuilder db = VacationDatabaseBuilder.getDatabase(application);
        vacationDAO = db.vacationDAO();
        excursionDAO = db.excursionDAO();
    }

    public LiveData<List<Vacation>> getAllVacations() {
        return vacationDAO.getAllVacations();
    }

    public LiveData<List<Vacation>> getVacationById(int vacationId) {
        return vacationDAO.getVacationById(vacationId);
    }

    public LiveData<List<Excursion>> getExcursionsByVacationId(int vacationId) {
        return excursionDAO.getExcursionsByVacationId(vacationId);
    }

    public LiveData<List<Excursion>> getExcursionById(int excursionId) {
        return excursionDAO.getExcursionById(excursionId);
    }

    // The generated id is set back on the stored object, so a later update or delete of the
    // same object finds its row.
    public void insert(Vacation vacation) {
        databaseWriteExecutor.execute(() -> vacation.setVacationId((int) vacationDAO.insert(vacation)));
    }

    public void update(Vacation vacation) {
        databaseWriteExecutor.execute(() -> vacationDAO.update(vacation));
    }

    public void delete(Vacation vacation) {
        databaseWriteExecutor.execute(() -> vacationDAO.delete(vacation));
    }

    public void insert(Excursion excursion) {
        databaseWriteExecutor.execute(() -> excursion.setExcursionId((int) excursionDAO.insert(excursion)));
    }

    public void update(Excursion excursion) {
        databaseWriteExecutor.execute(() -> excursionDAO.update(excursion));
    }

    public void delete(Excursion excursion) {
        databaseWriteExecutor.execute(() -> excursionDAO.delete(excursion));
    }
}
