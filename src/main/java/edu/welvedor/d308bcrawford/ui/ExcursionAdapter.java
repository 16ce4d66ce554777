package edu.welvedor.d308bcrawford.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import edu.welvedor.d308bcrawford.R;
import edu.welvedor.d308bcrawford.entities.Excursion;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for showing a list of a vacation's excursions;  Shows the excursion
 * data on a row by row basis and makes the row a link to the details page for that excursion.
 */
public class ExcursionAdapter extends RecyclerView.Adapter<ExcursionAdapter.ExcursionViewHolder> {

    // All excursions for a vacation;  Defaults to an empty list;
    // Gets set with actual details by the updateExcursionList with observed data from the database
    // when the vacation details page is created
    List<Excursion> excursionList = new ArrayList<>();

    /**
     * Sets the excursions to show in the list;  Called from the vacation details page once the
     * excursion data as known by observing the database has obtained the list of excursions
     * for the vacation
     *
     * @param excursionList List of all excursions associated with a vacation
     */
    public void updateExcursionList(List<Excursion> excursionList) {
        // The list is kept by reference and rows are not redrawn here, so the caller must call
        // notifyDataSetChanged afterward, as the vacation details page does.
        this.excursionList = excursionList;
    }    // updateExcursionList()

    /**
     * Called by the RecyclerView when it needs a new row;  Causes the
     * row layout file to be used to actually render our list of excursions;
     */
    @NonNull
    @Override
    public ExcursionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //  Get the layout template used to format each row in the recycle view;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.excursion_list_item, parent, false);

        // Creates an ExcursionViewHolder with the row template and logic prep done;
        return new ExcursionViewHolder(view);
    }    // onCreateViewHolder()

    /**
     * Actually formats the recycle view row for a particular excursion;  Called after
     * the row is first created and then any time an excursion is placed near the screen
     * as the user scrolls the list of excursions
     * <p>
     * Populates a particular row on the layout template and sources the data for that row from the
     * excursion object
     */
    @Override
    public void onBindViewHolder(@NonNull ExcursionViewHolder holder, int position) {
        // What excursion row are we rendering?
        Excursion excursion = excursionList.get(position);

        // Set the data to be displayed in the recycle view row;
        holder.excursionNameText.setText(excursion.getExcursionName());
        // The date text is shown exactly as stored, in the MM/dd/yyyy form the details page
        // writes.
        holder.excursionDateText.setText(excursion.getExcursionDate());
    }    // onBindViewHolder()

    /**
     * The RecycleView needs to know how many rows to create;
     *
     * @return The number of excursions in the list;
     */
    @Override
    public int getItemCount() {
        // Zero until updateExcursionList supplies data, so a vacation with no excursions draws no
        // rows.
        return excursionList.size();
    }  // getItemCount()

    /**
     * A RecycleView uses a ViewHolder to track the infrastructure need to make the
     * RecycleView work;  This class keeps track of all the infrastructure needed to make
     * each ROW in a RecycleView work;
     */
    class ExcursionViewHolder extends RecyclerView.ViewHolder {

        // Indicate what type of UI element acts as a placeholder
        // on the layout template for the excursion name and excursion date details;  Both fields
        // are looked up once per holder and reused for every excursion later bound to this row.
        TextView excursionNameText;
        TextView excursionDateText;

        /**
         * Gets the RecycleView row ready to be used by the adapter for A SINGLE
         * ROW in our RecycleView;  Does the work necessary to setup the OnClick listener
         * for each row.
         *
         * @param itemView Layout template used for a recycle view row
         */
        public ExcursionViewHolder(@NonNull View itemView) {
            // Required for any RecycleView ViewHolder.  Initializes the superclass
            // RecycleView infrastructure for a particular row;
            super(itemView);

            // Get references the elements in the layout for our recycle view
            // for the excursion name and date
            excursionNameText = itemView.findViewById(R.id.excursionNameText);
            // These ids must exist in excursion_list_item, or the fields stay null and binding the
            // row fails.
            excursionDateText = itemView.findViewById(R.id.excursionDateText);

            // Listener intended to be triggered when the user taps a row in the recycle view
            // brings up the details of the excursion selected by tapping;
            itemView.setOnClickListener(new View.OnClickListener() {

                /**
                 * Do the work need to bring up the details of the excursion for which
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

                    // Get the excursion object for whichever excursion was tapped;
                    // If the user tapped the 3rd row in the recycle view, then then the
                    // 3rd excursion object will be returned;
                    final Excursion excursion = excursionList.get(position);

                    // Display the details page for the tapped excursion
                    // and include information about the excursion and its vacation;
                    Intent intent = new Intent(view.getContext(), ExcursionDetails.class);
                    // "id" carries the vacation and "eid" the excursion; ExcursionDetails reads
                    // both with -1 as the missing value, and a present "eid" makes it load the
                    // existing excursion instead of starting a new one. The position is read when
                    // the row is tapped, not when it was bound, so it follows later list updates.
                    intent.putExtra("id", excursion.getVacationId());
                    intent.putExtra("eid", excursion.getExcursionId());
                    view.getContext().startActivity(intent);
                }   // onClick()
            });
        }    // ExcursionViewHolder()
    }    // ExcursionViewHolder
}
