/*
 * Turns a photo timestamp, given as a string of epoch milliseconds, into a display label: "Today"
 * when it falls on the current calendar day, otherwise day, short month name and year.
 * formatDateLabel relies on isSameDay, which compares year and day-of-year in the device's default
 * time zone.
 */
package app.gallery.status;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateLabels {


    /**
     * Both arguments must be decimal epoch-millisecond strings, or Long.parseLong throws
     * NumberFormatException. Days are compared by YEAR and DAY_OF_YEAR, so two instants one minute
     * apart on either side of local midnight give false, while early morning and late evening of
     * one day give true.
     */
    public static boolean isSameDay(String dateString1, String dateString2) {
        Date date1 = new Date(Long.parseLong(dateString1));
        Date date2 = new Date(Long.parseLong(dateString2));

        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy HH:mm");

        sdf.format(date1);
        sdf.format(date2);

        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        cal1.setTime(date1);
        cal2.setTime(date2);

        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }

    public static String formatDateLabel(String datePhoto) {
        String formattedString;

        String dateString1 = Long.toString(System.currentTimeMillis());

        // The current time is turned into a string only so it can pass through isSameDay's string
        // parameters.
        if (isSameDay(dateString1, datePhoto)) {
            formattedString = "Today";
        } else {
            // The numeric dd/MM/yyyy form is built first so that the month field can be cut out by
            // splitting on the slash.
            formattedString = DateFormat.format("dd/MM/yyyy", Long.parseLong(datePhoto)).toString();
        }

        // The reference comparison works because both "Today" literals are the same interned
        // String, while any text built by DateFormat is a different object.
        if (formattedString != "Today") {
            String[] parts = formattedString.split("/");
            String month = parts[1];

            String fullMonth = null;
            // Example: text "05/03/<year>" splits into "05", "03" and the year; month "03" maps to
            // "March", giving "05 March <year>". The names are not uniformly abbreviated, with Jan
            // beside March and Sept.
            if (month.equals("01")) {
                fullMonth = "Jan";
            } else if (month.equals("02")) {
                fullMonth = "Feb";
            } else if (month.equals("03")) {
                fullMonth = "March";
            } else if (month.equals("04")) {
                fullMonth = "April";
            } else if (month.equals("05")) {
                fullMonth = "May";
            } else if (month.equals("06")) {
                fullMonth = "June";
            } else if (month.equals("07")) {
                fullMonth = "July";
            } else if (month.equals("08")) {
                fullMonth = "Aug";
            } else if (month.equals("09")) {
                fullMonth = "Sept";
            } else if (month.equals("10")) {
                fullMonth = "Oct";
            } else if (month.equals("11")) {
                fullMonth = "Nov";
            } else if (month.equals("12")) {
                fullMonth = "Dec";
            }

            formattedString = parts[0] + " " + fullMonth + " " + parts[2];
        }
        return formattedString;
    }

}
