/*
 * Declares the Room data-access interface for vacation rows. It inserts, updates and deletes
 * single rows, and reads all vacations or one vacation by id as LiveData that Room re-queries when
 * the table changes.
 */
package edu.welvedor.d308bcrawford.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import edu.welvedor.d308bcrawford.entities.Vacation;

import java.util.List;

/**
 * Room queries for the vacations table
 */
@Dao
public interface VacationDAO {

    // Returns the generated id of the new row
    @Insert
    long insert(Vacation vacation);

    @Update
    void update(Vacation vacation);

    /**
     * Room matches the row to remove by the object's primary key.
     */
    @Delete
    void delete(Vacation vacation);

    /**
     * Ordered by vacationId, so the list page shows rows in a stable order.
     */
    @Query("SELECT * FROM vacations ORDER BY vacationId")
    LiveData<List<Vacation>> getAllVacations();

    /**
     * Gives an empty list when no vacation has the id.
     */
    @Query("SELECT * FROM vacations WHERE vacationId = :vacationId")
    LiveData<List<Vacation>> getVacationById(int vacationId);
}
