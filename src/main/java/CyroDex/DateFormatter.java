package CyroDex;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

/**
 * A point in time, read from text and written as the RFC 1123 date of the x-ms-date header
 * ("Thu, 01 Jan 1970 00:00:00 GMT") or with a pattern.
 */
public class DateFormatter {
   /**
    * Locale.US keeps the day and month names English under any default locale, and the UTC zone
    * lets an Instant be formatted at all.
    */
   private static final DateTimeFormatter RFC_1123 = DateTimeFormatter
         .ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US).withZone(ZoneOffset.UTC);
   private final Instant instant;

   private DateFormatter(Instant instant) {
      this.instant = instant;
   }

   public static DateFormatter now() {
      return new DateFormatter(Instant.now());
   }

   /**
    * Reads the text with a java.time pattern, as UTC time when utc is true, else as local time.
    */
   public static DateFormatter parse(String text, String pattern, boolean utc) throws FunctionException {
      try {
         // The pattern must give both a date and a time, or the parse fails. A bad pattern throws
         // IllegalArgumentException from ofPattern; both cases raise the same error.
         LocalDateTime time = LocalDateTime.parse(text, DateTimeFormatter.ofPattern(pattern, Locale.US));
         return new DateFormatter(time.atZone(utc ? ZoneOffset.UTC : ZoneId.systemDefault()).toInstant());
      } catch (DateTimeParseException | IllegalArgumentException e) {
         throw ErrorFactory.create(e, "Not a date and time of the form " + pattern + ": " + text, new Object[0]);
      }
   }

   /**
    * Reads an ISO 8601 date, or date and time with or without an offset (without one it is UTC);
    * a space may stand for the 'T'.
    */
   public static DateFormatter parse(String text) throws FunctionException {
      // Every space becomes 'T', so a space between the date and the time reads as the ISO
      // separator.
      String iso = text.trim().replace(' ', 'T');
      // The order runs from the fullest form to the barest: each parse fails on text that lacks
      // its offset or its time, and the next one takes over.
      try {
         return new DateFormatter(OffsetDateTime.parse(iso).toInstant());
      } catch (DateTimeParseException e) {
         // No offset: read below as UTC.
      }
      try {
         return new DateFormatter(LocalDateTime.parse(iso).toInstant(ZoneOffset.UTC));
      } catch (DateTimeParseException e) {
         // No time: read below as a date.
      }
      try {
         // A bare date means midnight at the start of that day, UTC.
         return new DateFormatter(LocalDate.parse(iso).atStartOfDay(ZoneOffset.UTC).toInstant());
      } catch (DateTimeParseException e) {
         throw ErrorFactory.create(e, "Not a date and time: " + text, new Object[0]);
      }
   }

   /**
    * The RFC 1123 date, in GMT.
    */
   public String format() {
      return RFC_1123.format(instant);
   }

   /**
    * Writes the time with a pattern, in UTC when utc is true, else in local time. The pattern may
    * use the fractions "fff" and the offset "zzz" (written as +hh:mm) besides java.time letters.
    */
   public String format(String pattern, boolean utc) {
      // "fff" becomes milliseconds, always three digits. "zzz" becomes "xxx", which writes a zero
      // offset as "+00:00", never "Z".
      String javaPattern = pattern.replace("fff", "SSS").replace("zzz", "xxx");
      return DateTimeFormatter.ofPattern(javaPattern, Locale.US).withZone(utc ? ZoneOffset.UTC : ZoneId.systemDefault())
            .format(instant);
   }

   /**
    * The time as a java.sql.Timestamp.
    */
   java.sql.Timestamp toTimestamp() {
      // Timestamp.from keeps the nanoseconds of the instant.
      return java.sql.Timestamp.from(instant);
   }
}
