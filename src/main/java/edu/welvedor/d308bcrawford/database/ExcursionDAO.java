/*
 * Declares the Room data-access interface for excursion rows. It inserts, updates and deletes
 * single rows, and reads either the excursions of one vacation or one excursion by id, as LiveData
 * that Room refreshes when the table changes.
 */
package edu.welvedor.d308bcrawford.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import edu.welvedor.d308bcrawford.entities.Excursion;

import java.util.List;

/**
 * Room queries for the excursions table
 */
@Dao
public interface ExcursionDAO {

    // Returns the generated id of the new row
    @Insert
    long insert(Excursion excursion);

    /**
     * Room finds the row to change by the object's primary key.
     */
    @Update
    void update(Excursion excursion);

    @Delete
    void delete(Excursion excursion);

    /**
     * Sorting by excursionId keeps the list order stable from one refresh to the next.
     */
    @Query("SELECT * FROM excursions WHERE vacationId = :vacationId ORDER BY excursionId")
    LiveData<List<Excursion>> getExcursionsByVacationId(int vacationId);

    /**
     * The result is a list, which is empty when no row has that id.
     */
    @Query("SELECT * FROM excursions WHERE excursionId = :excursionId")
    LiveData<List<Excursion>> getExcursionById(int excursionId);
}
