/*
 * Shows people as rows with a name, an e-mail address and a checkbox, and lets the list be
 * filtered by text. The first filter run keeps the full list in origiList, and each result
 * replaces contactList, which getCount, getItem and getView read. Each checkbox carries the Person
 * it shows in its tag, so a click writes the selection straight into that Person.
 */
package net.dorlevex.basketapp.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dorlevex.basketapp.R;
import net.dorlevex.basketapp.model.Person;

/**
 * An array adapter to show a contact name, an e-mail address and a selection checkbox
 */
public class ContactAdapter extends ArrayAdapter<Person> implements Filterable {

    public Context context;

    /**
     * contactList is what the rows show; origiList is null until the first filter run and then
     * keeps the full list.
     */
    public List<Person> contactList, origiList;


    public ContactAdapter(Context context, List<Person> objects) {
        super(context, R.layout.itemcontact, objects);
        this.context = context;
        this.contactList = objects;

    }

    @Override
    public int getCount() {
        int i = 0;
        try {
            // If contactList is null the exception is ignored and the count is 0.
            i = contactList.size();
        } catch (Exception ignored) {
        }
        return i;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Person getItem(int position) {
        return contactList.get(position);
    }


    @Override
    @SuppressLint("DefaultLocale")
    public Filter getFilter() {
        return new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults oReturn = new FilterResults();
                final List<Person> results = new ArrayList<>();

                // The first filter run saves the unfiltered list, so later runs scan every
                // contact, not the last result.
                if (origiList == null)
                    origiList = contactList;
                if (constraint != null) {
                    if (origiList != null && origiList.size() > 0) {

                        for (final Person cm : origiList) {


                            if (cm.getEmail().toLowerCase().contains(constraint.toString()) || cm.getName().toUpperCase().contains(constraint.toString())) {
                                results.add(cm);

                            }

                        }

                    }

                    // A null constraint leaves values null, so publishResults sets contactList to
                    // null.
                    oReturn.values = results;

                }
                return oReturn;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                contactList = (ArrayList<Person>) results.values;
                notifyDataSetChanged();
            }
        };
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactHolder mContactHolder;
        final View result;


        if (convertView == null) {

            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.itemcontact, null);

            mContactHolder = new ContactHolder();
            mContactHolder.ContactName = (TextView) convertView.findViewById(R.id.contact_name);
            mContactHolder.ContactEmail = (TextView) convertView.findViewById(R.id.contact_email);
            mContactHolder.ContactCheck = (CheckBox) convertView.findViewById(R.id.contact_check);

            result = convertView;

            convertView.setTag(mContactHolder);

            // The listener is attached once per inflated row and reads the Person from the tag on
            // each click, so a recycled row updates the person it shows now.
            mContactHolder.ContactCheck
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            CheckBox cb = (CheckBox) v;
                            Person pe = (Person) cb.getTag();
                            pe.setSelected(cb.isChecked());
                        }
                    });


        } else {
            mContactHolder = (ContactHolder) convertView.getTag();
            result = convertView;
        }


        Person contactModel = contactList.get(position);

        //set name
        if (contactModel.getName().equalsIgnoreCase(contactModel.getEmail())) {
            mContactHolder.ContactName.setText(contactModel.getEmail());
            mContactHolder.ContactEmail.setVisibility(View.GONE);
        } else {
            mContactHolder.ContactName.setText(contactModel.getName());
            // Visibility is set in both branches because a recycled row may still have the e-mail
            // view hidden from an earlier person.
            mContactHolder.ContactEmail.setVisibility(View.VISIBLE);
            mContactHolder.ContactEmail.setText(" (" + contactModel.getEmail() + ")");
        }

        // Setting the checked state from the model keeps a recycled row from showing the last
        // person's tick.
        mContactHolder.ContactCheck.setChecked(contactModel.isSelected());


        // Set on every bind so the click listener sees the Person for this position.
        mContactHolder.ContactCheck.setTag(contactModel);


        return result;
    }

    public class ContactHolder {

        TextView ContactName, ContactEmail;
        CheckBox ContactCheck;
    }


}
