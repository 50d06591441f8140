/*
 * Holds one booking record as text fields and turns them into display values. Money getters parse
 * their string with Double.parseDouble, fall back to 0 when parsing fails, and return two decimals
 * followed by a space and the currency symbol. Date getters parse Book_DateTime with the pattern
 * MM/dd/yyyy hh:mm:ss a and pick names from the week-day and month arrays that each instance loads
 * from the current activity's resources when it is built. Rating and payment getters map stored
 * codes to a drawable id or a localized string.
 */
package com.telrino.customerapp.rider.models;

import android.util.Log;

import com.telrino.customerapp.R;
import com.telrino.customerapp.rider.utils.AppContext;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Booking implements Serializable{
    /**
     * Expected as MM/dd/yyyy hh:mm:ss a, for example 04/04/2018 10:25:00 AM; every date getter
     * parses this text again on each call, since no parsed value is cached.
     */
    private String Book_DateTime;
    private String FromPlace;
    private String ToPlace;
    private String BookingID;
    private String BookingStatus;
    private String Trip_Rating;
    private String DriverOID;
    private String DriverName;
    private String Amount;
    private String VehicleOID;
    private String PaymentMethod;
    private String EnterpriseCustomerId;
    private String WaitingTime;
    private String Duration;
    private String Distance;
    private String VehRegisterNo;
    private String Currency_Symbol;
    private String DebitInCustomerCurrency;

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getVehicleType() {
        return vehicleType;
    }
    private String vehicleType;

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setTax(String tax) {
        this.tax = tax;
    }

    public void setGovFees(String govFees) {
        this.govFees = govFees;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    /**
     * Raw numeric text; each is read only through a getter that parses and formats it, so callers
     * never get the stored string back unchanged.
     */
    private String discount, tax, govFees, paidAmount;
    /**
     * Loaded once per instance from the current activity while the Booking is constructed, so
     * building one needs a current activity; getDayOfWeek indexes it with Calendar.DAY_OF_WEEK,
     * which runs from 1 to 7.
     */
    private final String[] daysOfWeek = AppContext.getCurrentActivity().getResources().getStringArray(R.array.week_days);
    /**
     * Indexed with Calendar.MONTH, which is zero-based, so January reads Months[0].
     */
    private final String[] Months = AppContext.getCurrentActivity().getResources().getStringArray(R.array.months);

    public String getDiscount() {
        // Starts at 0 so text that fails to parse prints as 0.00; Locale.ENGLISH keeps a dot as
        // the decimal separator whatever the device locale. Example: "12.5" with symbol "$" gives
        // "12.50 $".
        double discount_val = 0;
        try {
            discount_val = Double.parseDouble(discount);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return String.format(Locale.ENGLISH,"%.2f", discount_val) + " " + getCurrency_Symbol();
    }

    public String getTax() {
        // Same parse-and-format steps as getDiscount: unparseable text such as "abc" becomes 0 and
        // prints as "0.00" followed by the symbol.
        double tax_val = 0;
        try {
            tax_val = Double.parseDouble(tax);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return String.format(Locale.ENGLISH,"%.2f",tax_val) + " " + getCurrency_Symbol();
    }

    public String getGovFees() {
        // Same steps as getTax; "7" prints as "7.00" followed by a space and the currency symbol.
        double govFees_val = 0;
        try {
            govFees_val = Double.parseDouble(govFees);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return String.format(Locale.ENGLISH,"%.2f",govFees_val) + " " + getCurrency_Symbol();
    }

    public String getPaidAmount() {
        // %.2f rounds to two places, so "3.456" prints as "3.46" before the symbol.
        double paidAmount_val = 0;
        try {
            paidAmount_val = Double.parseDouble(paidAmount);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return String.format(Locale.ENGLISH,"%.2f",paidAmount_val) + " " + getCurrency_Symbol();
    }

    public String getBook_DateTime() {
        return Book_DateTime;
    }

    public void setBook_DateTime(String book_DateTime) {
        Book_DateTime = book_DateTime;
    }

    public String getFromPlace() {
        return FromPlace;
    }

    public void setFromPlace(String fromPlace) {
        FromPlace = fromPlace;
    }

    public String getToPlace() {
        return ToPlace;
    }

    public void setToPlace(String toPlace) {
        ToPlace = toPlace;
    }

    public String getBookingID() {
        return BookingID;
    }

    public void setBookingID(String bookingID) {
        BookingID = bookingID;
    }

    public String getBookingStatus() {
        return BookingStatus;
    }

    public void setBookingStatus(String bookingStatus) {
        BookingStatus = bookingStatus;
    }

    /**
     * Maps the stored rating "1" to "5" onto a drawable resource id, from angry through love; any
     * other text, such as "0" or "", gives the no_rate drawable. The return value is an id, not
     * the rating itself.
     */
    public int getTrip_Rating() {
        switch (Trip_Rating){
            case "1" :
                return R.drawable.angry;
            case "2" :
                return R.drawable.sad;
            case "3" :
                return R.drawable.happy;
            case "4" :
                return R.drawable.wow;
            case "5" :
                return R.drawable.love;
            default:
                return R.drawable.no_rate;
        }
    }

    public void setTrip_Rating(String trip_Rating) {
        Trip_Rating = trip_Rating;
    }

    public String getDriverOID() {
        return DriverOID;
    }

    public void setDriverOID(String driverOID) {
        DriverOID = driverOID;
    }

    public String getDriverName() {
        return DriverName;
    }

    public void setDriverName(String driverName) {
        DriverName = driverName;
    }

    public String getAmount() {
        // Formats Amount like the other money getters; a stored "25" yields "25.00" plus a space
        // and the currency symbol.
        double amount_val = 0;
        try {
            amount_val = Double.parseDouble(this.Amount);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return String.format(Locale.ENGLISH,"%.2f",amount_val) + " " + getCurrency_Symbol();
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getVehicleOID() {
        return VehicleOID;
    }

    public void setVehicleOID(String vehicleOID) {
        VehicleOID = vehicleOID;
    }

    public String getPaymentMethod() {
        return PaymentMethod;
    }

    /**
     * Only the code "1" maps to the PAID string; every other stored code, including "", maps to
     * DISCOUNT_FROM_BALANCE. Both strings come from the current activity's resources, so they
     * follow its locale.
     */
    public String getPaymentMethodText() {
        return  PaymentMethod.equals("1") ? AppContext.getCurrentActivity().getString(R.string.PAID)
                : AppContext.getCurrentActivity().getString(R.string.DISCOUNT_FROM_BALANCE);
    }

    public void setPaymentMethod(String paymentMethod) {
        PaymentMethod = paymentMethod;
    }

    /**
     * An empty id is rewritten to "0" and stored back into the field, so this getter changes state
     * and later calls, and serialization, see "0" too.
     */
    public String getEnterpriseCustomerId() {
        if (EnterpriseCustomerId.equals(""))
            EnterpriseCustomerId = "0";
        return EnterpriseCustomerId;
    }

    public void setEnterpriseCustomerId(String enterpriseCustomerId) {
        EnterpriseCustomerId = enterpriseCustomerId;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public String getWaitingTime() {
        return WaitingTime;
    }

    public void setWaitingTime(String waitingTime) {
        WaitingTime = waitingTime;
    }

    public String getVehRegisterNo() {
        return VehRegisterNo;
    }

    public void setVehRegisterNo(String vehRegisterNo) {
        VehRegisterNo = vehRegisterNo;
    }

    public String getCurrency_Symbol() {
        return Currency_Symbol;
    }

    public void setCurrency_Symbol(String currency_Symbol) {
        Currency_Symbol = currency_Symbol;
    }

    /**
     * Same parse-and-format steps as getAmount, applied to the debit text.
     */
    public String getDebitInCustomerCurrency() {
        double debit_val = 0;
        try {
            debit_val = Double.parseDouble(DebitInCustomerCurrency);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return String.format(Locale.ENGLISH,"%.2f",debit_val) + " " + getCurrency_Symbol();
    }

    public void setDebitInCustomerCurrency(String debitInCustomerCurrency) {
        DebitInCustomerCurrency = debitInCustomerCurrency;
    }

    /**
     * Keeps only the text before the first space and parses it as MM/dd/yyyy; DAY_OF_WEEK is 1 for
     * Sunday to 7 for Saturday and indexes daysOfWeek directly, so "04/04/2018", a Wednesday,
     * reads daysOfWeek[4]. Any exception, an out-of-range index included, is swallowed and "" is
     * returned.
     */
    public String getDayOfWeek() {  // "04/04/2018 10:25:00 AM"
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
        Calendar date = Calendar.getInstance();
        String day = "";
        try {
            date.setTime(sdf.parse(this.Book_DateTime.split(" ")[0]));
            int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
            day = daysOfWeek[dayOfWeek];
        } catch (Exception e) {}
        return day;
    }
    /**
     * Builds "day monthName, year hh:mm AM/PM" from the stored text. Calendar.HOUR is the 12-hour
     * value from 0 to 11, so 0 prints as 12. Failures are logged, and an empty string is returned.
     */
    public String getReadableDate() {   // "04/04/2018 10:25:00 AM"
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
        Calendar date = Calendar.getInstance();
        String readableDate = "";
        try {
            // SimpleDateFormat and Calendar.getInstance both use the default time zone, so the
            // fields read back match the wall-clock text that was parsed.
            date.setTime(sdf.parse(this.Book_DateTime));
            int dayOfMonth = date.get(Calendar.DAY_OF_MONTH);
            int month = date.get(Calendar.MONTH);
            int year = date.get(Calendar.YEAR);
            int hour = date.get(Calendar.HOUR);
            int minute = date.get(Calendar.MINUTE);
            // MONTH is zero-based, so "04/04/2018 10:25:00 AM" reads Months[3] and gives "4 " +
            // Months[3] + ", 2018 10:25 AM".
            readableDate = dayOfMonth + " " + Months[month] + ", " + year + " "
                    + String.format(Locale.ENGLISH,"%02d", hour == 0 ? 12 : hour) + ":" + String.format(Locale.ENGLISH,"%02d", minute)
                    + " " + (date.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
        } catch (Exception e) {
            Log.d("devtrace", e.getMessage());
        }
        return readableDate;
    }

    /**
     * Returns the time in 12-hour form, for example "10:25:00 PM" becomes "10:25 PM". Noon and
     * midnight print as 12. An AM_PM value of 0 means AM. Failures return an empty string.
     */
    public String getReadableTime() {   // "04/04/2018 10:25:00 AM"
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
        Calendar date = Calendar.getInstance();
        String readableTime = "";
        try {
            // Only hour, minute and AM_PM are read; "04/04/2018 12:05:00 AM" has HOUR 0 and prints
            // as "12:05 AM".
            date.setTime(sdf.parse(this.Book_DateTime));
            int hour = date.get(Calendar.HOUR);
            int minute = date.get(Calendar.MINUTE);
            String amPm = date.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM";
            readableTime = String.format(Locale.ENGLISH,"%02d", hour == 0 ? 12 : hour) + ":" + String.format(Locale.ENGLISH,"%02d", minute) + " " + amPm;
        } catch (Exception e) {
            Log.d("devtrace", e.getMessage());
        }
        return readableTime;
    }

    /**
     * Parses the full date-time like getReadableDate but keeps only day, month name and year, so
     * "04/04/2018 10:25:00 AM" gives "4 " + Months[3] + ", 2018"; text without the time part fails
     * to parse and returns "".
     */
    public String getOnlyReadableDate() {   // "04/04/2018 10:25:00 AM"
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
        Calendar date = Calendar.getInstance();
        String readableDate = "";
        try {
            date.setTime(sdf.parse(this.Book_DateTime));
            int dayOfMonth = date.get(Calendar.DAY_OF_MONTH);
            int month = date.get(Calendar.MONTH);
            int year = date.get(Calendar.YEAR);
            int hour = date.get(Calendar.HOUR);
            int minute = date.get(Calendar.MINUTE);
            readableDate = dayOfMonth + " " + Months[month] + ", " + year;
        } catch (Exception e) {
            Log.d("devtrace", e.getMessage());
        }
        return readableDate;
    }
}
