package edu.welvedor.d308bcrawford.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import edu.welvedor.d308bcrawford.entities.Excursion;
import edu.welvedor.d308bcrawford.entities.Vacation;

/**
 * The app's SQLite database of vacations and excursions;  One instance serves the whole app.
 */
@Database(entities = {Vacation.class, Excursion.class}, version = 1, exportSchema = false)
public abstract class VacationDatabaseBuilder extends RoomDatabase {

    private static volatile VacationDatabaseBuilder INSTANCE;

    public abstract VacationDAO vacationDAO();

    public abstract ExcursionDAO excursionDAO();

    /**
     * Opens the database on first use and hands back the same instance afterwards
     *
     * @param context Any context of the app
     * @return The app's database
     */
    static VacationDatabaseBuilder getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (VacationDatabaseBuilder.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            VacationDatabaseBuilder.class, "VacationDatabase.db").build();
                }
            }
        }
        return INSTANCE;
    }
}
