/*
 * A calendar model that converts between epoch milliseconds and year-month-day values in UTC. It
 * builds month descriptions and supplies the locale's week start, weekday names and date patterns.
 * The constructor's locale fixes the first day of the week and the weekday name pairs, while
 * methods that take a Locale use that argument instead. Every month goes through buildMonth, which
 * computes the month's UTC-midnight start millis, its length, and how far day 1 falls from the
 * week start.
 */
package unnamed;

import j$.time.DayOfWeek;
import j$.time.Instant;
import j$.time.LocalDate;
import j$.time.LocalTime;
import j$.time.ZoneId;
import j$.time.ZoneOffset;
import j$.time.chrono.Chronology$_CC;
import j$.time.format.DateTimeFormatter;
import j$.time.format.DateTimeFormatterBuilder;
import j$.time.format.DateTimeParseException;
import j$.time.format.FormatStyle;
import j$.time.format.TextStyle;
import j$.time.temporal.WeekFields;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.TuplesKt;

public final class v60 extends CalendarBase {
    /**
     * Every millis conversion goes through this zone, so a date maps to the same midnight millis
     * whatever the device zone is.
     */
    public static final ZoneId UTC_ZONE = ZoneId.of("UTC");
    public final int firstDayOfWeek;
    public final ArrayList weekdayNames;

    public v60(Locale locale) {
        // Uses ISO numbering, 1 for Monday through 7 for Sunday, so a locale whose weeks start on
        // Sunday gives 7.
        this.firstDayOfWeek = WeekFields.of(locale).getFirstDayOfWeek().getValue();
        DayOfWeek[] values = DayOfWeek.values();
        // Each entry pairs the full name with the narrow name. The list stays in Monday-to-Sunday
        // order regardless of firstDayOfWeek.
        ArrayList arrayList = new ArrayList(values.length);
        for (DayOfWeek dayOfWeek : values) {
            arrayList.add(TuplesKt.to(dayOfWeek.getDisplayName(TextStyle.FULL, locale), dayOfWeek.getDisplayName(TextStyle.NARROW, locale)));
        }
        this.weekdayNames = arrayList;
    }

    @Override
    public final String formatMonthName(long millis, String pattern, Locale locale) {
        return h20.B(millis, pattern, locale, this.formatterCache);
    }

    @Override
    public final String toString() {
        return "CalendarModel";
    }

    @Override
    public final DateParts dateFromMillis(long millis) {
        LocalDate localDate = Instant.ofEpochMilli(millis).atZone(UTC_ZONE).toLocalDate();
        // Any instant during a UTC day yields that day's midnight millis. For example, 15:30 UTC
        // maps back to 00:00 UTC of the same date.
        return new DateParts(localDate.getYear(), localDate.getMonthValue(), localDate.getDayOfMonth(), localDate.atStartOfDay().toEpochSecond(ZoneOffset.UTC) * 1000);
    }

    @Override
    public final DatePattern shortDatePattern(Locale locale) {
        return zt2.P(DateTimeFormatterBuilder.getLocalizedDateTimePattern(FormatStyle.SHORT, null, Chronology$_CC.ofLocale(locale), locale));
    }

    @Override
    public final int getFirstDayOfWeek() {
        return this.firstDayOfWeek;
    }

    @Override
    public final MonthGrid monthOf(int year, int month) {
        return buildMonth(LocalDate.of(year, month, 1));
    }

    @Override
    public final MonthGrid monthContaining(long millis) {
        // withDayOfMonth keeps the time of day, but toLocalDate drops it, leaving day 1 of the UTC
        // month.
        return buildMonth(Instant.ofEpochMilli(millis).atZone(UTC_ZONE).withDayOfMonth(1).toLocalDate());
    }

    @Override
    public final MonthGrid monthOfDate(DateParts date) {
        return buildMonth(LocalDate.of(date.year, date.month, 1));
    }

    @Override
    public final DateParts today() {
        // The calendar day comes from the system default zone, but its millis are UTC midnight of
        // that day. Near midnight the result can therefore differ from dateFromMillis of the
        // current time.
        LocalDate now = LocalDate.now();
        return new DateParts(now.getYear(), now.getMonthValue(), now.getDayOfMonth(), now.atTime(LocalTime.MIDNIGHT).atZone(UTC_ZONE).toInstant().toEpochMilli());
    }

    @Override
    public final List getWeekdayNames() {
        return this.weekdayNames;
    }

    @Override
    public final DateParts parseDate(String date, String pattern) {
        // A malformed pattern throws from ofPattern, outside the try. Only text that fails to
        // parse returns null.
        DateTimeFormatter ofPattern = DateTimeFormatter.ofPattern(pattern);
        try {
            LocalDate parse = LocalDate.parse(date, ofPattern);
            return new DateParts(parse.getYear(), parse.getMonth().getValue(), parse.getDayOfMonth(), parse.atTime(LocalTime.MIDNIGHT).atZone(UTC_ZONE).toInstant().toEpochMilli());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    @Override
    public final MonthGrid addMonths(MonthGrid monthGrid, int i) {
        // Zero or a negative count returns the given month unchanged, so this only moves forward.
        // startMillis is UTC midnight, so reading it in UTC recovers day 1 before adding months.
        return i <= 0 ? monthGrid : buildMonth(Instant.ofEpochMilli(monthGrid.startMillis).atZone(UTC_ZONE).toLocalDate().plusMonths(i));
    }

    public final MonthGrid buildMonth(LocalDate localDate) {
        // The offset of day 1 from the week start, wrapped into 0..6. A month starting on
        // Wednesday (3) with a Sunday week start (7) gives 3 - 7 = -4, then -4 + 7 = 3. With a
        // Monday start (1) it gives 3 - 1 = 2.
        int value = localDate.getDayOfWeek().getValue() - this.firstDayOfWeek;
        if (value < 0) {
            value += 7;
        }
        // The order is start millis at UTC midnight, year, month, number of days in the month,
        // then the offset computed above.
        return new MonthGrid(localDate.atTime(LocalTime.MIDNIGHT).atZone(UTC_ZONE).toInstant().toEpochMilli(), localDate.getYear(), localDate.getMonthValue(), localDate.lengthOfMonth(), value);
    }
}
