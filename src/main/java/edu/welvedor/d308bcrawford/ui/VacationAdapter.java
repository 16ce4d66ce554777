package edu.welvedor.d308bcrawford.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import edu.welvedor.d308bcrawford.R;
import edu.welvedor.d308bcrawford.entities.Vacation;

import java.util.ArrayList;
import java.util.List;

/**
 * A class responsible for managing the RecycleView containing all the Vacation entities
 * located in our database;
 */
public class VacationAdapter extends RecyclerView.Adapter<VacationAdapter.VacationViewHolder> {

    // All the vacations to be displayed;  Defaults to an empty list
    // until the observed database data is supplied
    List<Vacation> vacations = new ArrayList<>();

    /**
     * When called by calling VacationList.java parent activity, updates the lists of vacations
     * attached to this adapter with what was learned by inspecting the database;
     *
     * @param vacations List of all retrieved vacation ORM objects from database that will
     *                  be shown in the recycle view row;
     */
    public void updateVacationList(List<Vacation> vacations) {
        // The list is kept by reference and no redraw happens here; VacationList calls
        // notifyDataSetChanged right after.
        this.vacations = vacations;
    }    // updateVacationList()

    /**
     * Called by the RecyclerView when it needs a new row;  Causes the
     * row layout file to be used to actually render our list of vacations;
     */
    @NonNull
    @Override
    public VacationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Get the layout template for this row;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vacation_list_item, parent, false);

        // Creates a VacationViewHolder with the row template and logic prep done;
        return new VacationViewHolder(view);

    }   // onCreateViewHolder()

    /**
     * Actually formats the recycle view row for a particular vacation;  Called after
     * the row is first created and then any time a vacation is placed near the screen
     * as the user scrolls the list of vacations
     * <p>
     * Populates a particular row on the layout template and sources the data for that row from the
     * vacation object
     */
    @Override
    public void onBindViewHolder(@NonNull VacationViewHolder holder, int position) {
        // What vacation row are we rendering?  (The 3rd vacation in our vacation list, or 1st, etc)
        Vacation vacation = vacations.get(position);

        // Set the data to be displayed in the recycle view row;
        holder.vacationNameTextView.setText(vacation.getVacationName());

    }    // onBindViewHolder()

    /**
     * The RecycleView needs to know how many rows to create;
     *
     * @return The number of vacations in the list;
     */
    @Override
    public int getItemCount() {
        // Zero until the observed vacations arrive, so the list starts empty.
        return vacations.size();
    }   // getItemCount()

    /**
     * A RecycleView uses a ViewHolder to track the infrastructure need to make the
     * RecycleView work;  This class keeps track of all the infrastructure needed to make
     * each ROW in a RecycleView work;
     */
    class VacationViewHolder extends RecyclerView.ViewHolder {

        // Indicate what type of UI element acts as a placeholder
        // on the layout template for the vacation details
        TextView vacationNameTextView;
        TextView startDate;
        TextView endDate;
        TextView hotelLodgingTextView;

        /**
         * Gets the RecycleView row ready to be used by the adapter for A SINGLE
         * ROW in our RecycleView;  Does the work necessary to setup the OnClick listener
         * for each row.
         *
         * @param itemView Layout template used for a recycle view row
         */
        public VacationViewHolder(@NonNull View itemView) {
            // Required for any RecycleView ViewHolder.  Initializes the superclass
            // RecycleView infrastructure for a particular row;
            super(itemView);
            // Only the name view is looked up, and the name is the only value bound per row.
            vacationNameTextView = itemView.findViewById(R.id.vacationName);

            // Listener intended to be triggered when the user taps a row in the recycle view
            // brings up the details of the vacation selected by tapping;
            itemView.setOnClickListener(new View.OnClickListener() {

                /**
                 * Do the work need to bring up the details of the vacation for which
                 * the user has tapped the recycle view row
                 *
                 * @param view Recycle view element that the user tapped
                 */
                @Override
                public void onClick(View view) {
                    // Which row within the recycle view did the user tap
                    int position = getAdapterPosition();
                    // No position while the row is removed or the list is relaid out
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // Get the vacation object for whichever vacation was tapped;
                    // If the user tapped the 3rd row in the recycle view, then then the 3rd
                    // vacation object will be returned;
                    final Vacation vacation = vacations.get(position);

                    // Display the details page for the tapped vacation
                    // and include information about the vacation clicked;
                    Intent intent = new Intent(view.getContext(), VacationDetails.class);
                    // Only "id" is passed; VacationDetails reads it with -1 as the missing value
                    // and loads this vacation's details and excursions.
                    intent.putExtra("id", vacation.getVacationId());
                    view.getContext().startActivity(intent);

                }   // onClick()
            });

        }   // VacationViewHolder()
    }    // VacationViewHolder
}
