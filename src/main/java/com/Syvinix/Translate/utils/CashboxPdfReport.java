/*
 * Builds a cashbox report as a PDF with the com.lowagie (iText-style) library and writes it to a
 * per-cashbox folder on external storage. The constructor does the setup: it stores the inputs,
 * groups the bookings by name, prepares the fonts, computes the totals, creates the output folder
 * and opens a Document with a footer. buildPdf then adds, in order, a logo and date header, the
 * opening amount and the share per participant, a summary table of balance and participants, a
 * detail table of bookings grouped by name with subtotals, and a grand total row. Calls must go
 * constructor, then buildPdf, then close; the file is only complete after close. Amounts are
 * converted between two currencies chosen by the cashbox's count and level ids. The same
 * conversion loop is repeated in several methods.
 */
package com.Syvinix.Translate.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.Syvinix.Translate.R;
import com.Syvinix.Translate.model2.Booking;
import com.Syvinix.Translate.model2.Order;
import com.Syvinix.Translate.model2.Receipt;
import com.Syvinix.Translate.model2.Waypoint;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class CashboxPdfReport
{
    /**
     * Static, so every new report overwrites it for all instances. The constructor sets it to the
     * storage root plus "cashbox_<orderId>/PDF/", and it always ends with a separator so a file
     * name can be appended directly.
     */
    static public String outputDir = "";
    /**
     * Each font field is first set from fonts registered with FontFactory in the constructor.
     * loadFonts replaces all of them when the app language is Greek.
     */
    private Font titleFont;
    private Font headingFont;
    private Font bodyFont;
    private Font boldSubheadingFont;
    private Font redFont;
    private Font subheadingFont;
    private Font greenFont;
    private Font footerFont;
    private Font italicFooterFont;
    private Font tableHeaderFont;


    Order cashbox = null;
    Receipt currency = null;
    ArrayList<Booking> bookings = new ArrayList<Booking>();
    ArrayList<Waypoint> participants = new ArrayList<Waypoint>();
    /**
     * Maps each booking name (getSubject) to every booking with that exact name, in input order.
     * The constructor fills it and buildPdf reads it to make one subtotal group per key.
     */
    HashMap<String, ArrayList<Booking>> bookingsByGroup = new HashMap<String, ArrayList<Booking>>();
    /**
     * incomeTotal, expenseTotal and balance are filled once by calculateTotals, already converted
     * to the target currency when the cashbox's count and level ids differ.
     */
    double incomeTotal = 0.0;
    double expenseTotal = 0.0;
    double balance = 0.0;
    /**
     * Starts with a space so that appending a currency title T gives " T", which then follows a
     * formatted amount directly, as in "12.00 T".
     */
    String currencyLabel = " ";
    ArrayList<Receipt> currencies;
    /**
     * Names loaded from a string-array resource. bookingLabel indexes it with the numeric suffix
     * of a booking status.
     */
    String[] bookingDrafts;
    SharedPreferences preferences;
    /**
     * Holds the last preference key read for a booking, always of the form "data_" followed by the
     * booking's type id.
     */
    String lastDataKey = "";
    /**
     * Created and opened in the constructor, filled by buildPdf, finished by close.
     */
    private Document document;
    /**
     * Order matters here: fields and totals must be ready before buildPdf runs, and the output
     * folder must exist before the FileOutputStream is created. DocumentException and IOException
     * from opening the writer are only printed, so the constructor still returns normally.
     */
    @SuppressLint("DefaultLocale")
    public CashboxPdfReport(
            Context context,
            String File_Name,
            Order cashbox,
            Receipt currency,
            ArrayList<Receipt> currencies,
            ArrayList<Booking> bookings,
            ArrayList<Waypoint> participants)
    {
        this.context = context;
        this.cashbox = cashbox;
        this.currency = currency;
        this.currencies = currencies;
        this.bookings = bookings;
        this.participants = participants;

        // For order id 42 this gives "<storage root>cashbox_42/PDF/". getStorageRoot already ends
        // with "/", so nothing else is inserted.
        outputDir = getStorageRoot() + "cashbox_" + this.cashbox.getOrderId() + File.separator + "PDF" + File.separator;

        bookingDrafts = this.context.getResources().getStringArray(R.array.default_booking_drafts);

        // Groups bookings by their exact name. The containsKey check scans each name only once,
        // and each list keeps the input order.
        for (int i=0 ; i<bookings.size() ; i++)
        {
            // The booking's name is the grouping key. Two names that differ only by case or
            // spacing form separate groups.
            String day = bookings.get(i).getSubject();
            ArrayList<Booking> bookingsInOneDay = new ArrayList<Booking>();
            if (bookingsByGroup.containsKey(day) == false)
            {
                for (int e=0 ; e<bookings.size() ; e++)
                {
                    if (bookings.get(e).getSubject().equals(day))
                        bookingsInOneDay.add(bookings.get(e));
                    // The put runs on every inner step but always stores the same list object, so
                    // when the inner loop ends the map holds the complete list for that name.
                    bookingsByGroup.put(day, bookingsInOneDay);
                }
            }
        }
        // These default preferences supply the per-booking "data_<typeId>" values that
        // addBookingRow and buildPdf print in the fifth column.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // Fonts are copied from the assets only when the fonts folder does not exist yet and the
        // write-storage permission is granted. If the folder exists, even with no files in it,
        // nothing is copied.
        if (fontsExist() == false)
        {
            // check for permission to WRITE into external storage
            if (ContextCompat.checkSelfPermission(
                    this.context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED)
            {
                copyFontsFromAssets();
            }
        }

        // These paths point at the folder that copyFontsFromAssets fills. The bold and regular
        // files are registered under the aliases "ARIAL_BOLD" and "ARIAL", and each getFont call
        // below looks them up by alias.
        String fontPrefix = getStorageRoot() + "fonts/";
        String arialBoldFontPath = fontPrefix + "arialbd.ttf";
        String arialRegularFontPath = fontPrefix + "ARIAL.TTF";

        FontFactory.register(arialBoldFontPath, "ARIAL_BOLD");
        FontFactory.register(arialRegularFontPath, "ARIAL");
        // The bold fonts come from the separately registered bold file, with style NORMAL, rather
        // than from a bold style flag.
        titleFont = FontFactory.getFont("ARIAL_BOLD", 22, Font.NORMAL);
        bodyFont =  FontFactory.getFont("ARIAL", 12, Font.NORMAL);
        redFont = FontFactory.getFont("ARIAL", 15, Font.NORMAL);
        redFont.setColor(java.awt.Color.RED);
        greenFont = FontFactory.getFont("ARIAL", 15, Font.NORMAL);
        greenFont.setColor(parseColor("#00a651"));
        footerFont = FontFactory.getFont("ARIAL", 8, Font.NORMAL);
        footerFont.setColor(parseColor("#949599"));
        italicFooterFont = FontFactory.getFont("ARIAL", 8, Font.ITALIC);
        italicFooterFont.setColor(parseColor("#949599"));
        tableHeaderFont = FontFactory.getFont("ARIAL_BOLD", 12, Font.NORMAL);
        headingFont = FontFactory.getFont("ARIAL_BOLD", 18, Font.NORMAL);

        boldSubheadingFont = FontFactory.getFont("ARIAL_BOLD", 15, Font.NORMAL);
        subheadingFont = FontFactory.getFont("ARIAL", 15, Font.NORMAL);


        // This has to come before the FileOutputStream below, because that constructor cannot
        // create missing folders.
        ensureOutputDir();
        // The totals have to exist before buildPdf, because it prints incomeTotal, expenseTotal
        // and balance in the summary table.
        calculateTotals();

        AppUtils.dpToPixels(context, 566);
        AppUtils.dpToPixels(context, 800);
        AppUtils.dpToPixels(context, 50);

        // creation of a document-object
        document = new Document();
        try {
            // Binds a writer to the document so that everything added later is streamed to
            // outputDir plus the given file name.
            PdfWriter.getInstance(document, new FileOutputStream(outputDir + File_Name));
            document.addAuthor("Example Marine");
            document.addCreationDate();
            document.addProducer();
            document.addCreator("Example Marine Lingo");
            document.addTitle("Example Marine Lingo Cashbox Detail Report");
            // The page size is set before open so that it already applies to the first page.
            document.setPageSize(PageSize.LETTER);
            // For the language code "el", loadFonts replaces every font with a single embedded
            // font using Identity-H encoding, which can write characters that fall outside a
            // font's default single-byte encoding.
            if (getLanguage(this.context).toLowerCase().equals("el"))
            {
                loadFonts();
            }

            // The footer is four resource strings. The second is pushed right by 26 spaces, and
            // the third is italic with a space on each side.
            Phrase footerPhrase = new Phrase();
            String footer_text_1 = this.context.getResources().getString(R.string.pdf_footer_txt_1);
            String footer_text_2 = this.context.getResources().getString(R.string.pdf_footer_txt_2);
            String footer_text_3 = this.context.getResources().getString(R.string.pdf_footer_txt_3);
            String footer_text_4 = this.context.getResources().getString(R.string.pdf_footer_txt_4);
            Chunk chunk1 = new Chunk(footer_text_1, footerFont);
            Chunk chunk2 = new Chunk(spaces(26) + footer_text_2, footerFont);
            Chunk chunk3 = new Chunk(" " + footer_text_3 + " ", italicFooterFont);
            Chunk chunk4 = new Chunk(footer_text_4, footerFont);

            footerPhrase.add(chunk1);
            footerPhrase.add(chunk2);
            footerPhrase.add(chunk3);
            footerPhrase.add(chunk4);

            // The false argument means no page number is appended to the footer phrase.
            HeaderFooter footer = new HeaderFooter(footerPhrase, false);
            footer.setBorder(Rectangle.NO_BORDER);
            footer.setAlignment(Element.ALIGN_CENTER);
            // The footer is set before open so that it also appears on the first page.
            document.setFooter(footer);

            //let me open the document now !!!!!!!
            document.open();
        } catch (DocumentException documentException) {
            // When opening fails, the message is printed and the document is left unopened for the
            // later calls.
            System.err.println(documentException.getMessage());
        } catch (IOException ioException) {
            System.err.println(ioException.getMessage());
        }

    }
    /**
     * Matches by substring, and the order of the checks decides the result. Null, or any text
     * containing "en" but not "de", gives "en". Text containing "de" gives "de" even if it also
     * contains "en". For other text, the first of fr, nl, da, es, it, pt, tr or el found wins, so
     * "pt_BR" gives "pt" and "el_GR" gives "el". Text matching none of them, such as "ja_JP",
     * gives the empty string.
     */
    public static String toLanguageCode(String localeString)
    {
        if (localeString != null)
        {
            if (localeString.contains("de")) {
                return "de";
            }
            if (!localeString.contains("en")) {
                if (localeString.contains("fr")) {
                    return "fr";
                }
                if (localeString.contains("nl")) {
                    return "nl";
                }
                if (localeString.contains("da")) {
                    return "da";
                }
                if (localeString.contains("es")) {
                    return "es";
                }
                if (localeString.contains("it")) {
                    return "it";
                }
                if (localeString.contains("pt")) {
                    return "pt";
                }
                if (localeString.contains("tr")) {
                    return "tr";
                }
                if (localeString.contains("el")) {
                    return "el";
                }
                return "";
            }
        }
        return "en";
    }

    /**
     * Each blank line is a paragraph holding one space, because an empty paragraph would add no
     * height. If the document rejects one, the stack trace is printed and the remaining lines are
     * skipped.
     */
    private void addBlankLines(int count)
    {
        try {
            for (int i=0 ; i<count ; i++)
            {
                Paragraph blankLine = new Paragraph(" ");
                document.add(blankLine);
            }
        } catch (DocumentException e) {
            e.printStackTrace();
        }
    }


    private Context context;
    /**
     * Builds a string of the given number of spaces; zero or a negative count gives "". The
     * constructor uses it to offset footer text and buildPdf uses it to separate labels from
     * amounts.
     */
    private String spaces(int number)
    {
        String txt = "";
        for (int i=0 ; i<number ; i++)
            txt += " ";

        return txt;
    }

    /**
     * Copies every file listed in the "fonts" asset folder into "<storage root>fonts/" under the
     * same name, overwriting existing copies. A failure on one file is logged and the loop moves
     * on to the next.
     */
    private void copyFontsFromAssets()
    {
        AssetManager assetManager = this.context.getAssets();
        String[] files = null;
        try {
            files = assetManager.list("fonts");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        for (String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open("fonts/"+filename);

                // mkdir creates only the last folder level, so the storage root must already
                // exist. On later iterations the folder already exists and the call changes
                // nothing.
                File file = new File(getStorageRoot() + "fonts/");
                file.mkdir();

                // Here the directory is created but still File object is not there. So you have to create a new empty File object with directory path and filename.
                File file2 = new File(file.getAbsolutePath(), filename);
                out = new FileOutputStream(file2);
                copyStream(in, out);
                in.close();
                out.flush();
                out.close();
            } catch(IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            }
        }
    }

    /**
     * Copies in chunks of 1024 bytes and writes only the count actually read, so a short final
     * chunk is not padded. It closes neither stream, which is left to the caller.
     */
    private void copyStream(InputStream in, OutputStream out) throws IOException
    {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }

    /**
     * Accepts a hex string with an optional leading "#" and trailing ";". Six digits read two
     * digits per channel, so "#1a2b3c" gives (26, 43, 60). One or three digits use each digit as
     * the channel value as it is, without doubling, so "#fff" gives (15, 15, 15) and "7" gives (7,
     * 7, 7). Any other length throws IllegalArgumentException, and a non-hex digit throws
     * NumberFormatException from parseInt.
     */
    public static java.awt.Color parseColor(String colorStr)
    {
        java.awt.Color output = null;
        String checked = colorStr;
        if (checked.startsWith("#"))
            checked = checked.substring(1);
        if (checked.endsWith(";"))
            checked = checked.substring(0, checked.length() - 1);

        switch (checked.length())
        {
            // single grey digit
            case 1:
                int c = Integer.parseInt(checked.substring(0, 1), 16);
                output = new java.awt.Color(c, c, c);
                break;

            // #RGB
            case 3:
                int r = Integer.parseInt(checked.substring(0, 1), 16);
                int g = Integer.parseInt(checked.substring(1, 2), 16);
                int b = Integer.parseInt(checked.substring(2, 3), 16);
                output = new java.awt.Color(r, g, b);
                break;

            // #RRGGBB
            case 6:
                r = Integer.parseInt(checked.substring(0, 2), 16);
                g = Integer.parseInt(checked.substring(2, 4), 16);
                b = Integer.parseInt(checked.substring(4, 6), 16);
                output = new java.awt.Color(r, g, b);
                break;

            default:
                throw new IllegalArgumentException("Invalid color: " + checked);
        }
        return output;
    } // parseColor
    /**
     * Only paid bookings count. A booking counts as income when getCurrency equals
     * Booking.typePayment, ignoring case, or when it equals typeExpenseByPattiment and the booking
     * is selected; every other paid booking is an expense. For example, a paid payment of 100, a
     * paid expense of 30 and an unpaid expense of 50 give income 100, expense 30 and balance 70.
     */
    private void calculateTotals()
    {
        for (Booking booking : bookings)
        {
            if (booking.isPaid())
            {
                if (booking.getCurrency().equalsIgnoreCase(Booking.typePayment))
                    incomeTotal += booking.getAmount();
                else if (booking.getCurrency().equalsIgnoreCase(Booking.typeExpenseByPattiment)
                        && booking.isSelected())
                    incomeTotal += booking.getAmount();
                else
                    expenseTotal += booking.getAmount();
            }
        }

        // When the cashbox's count and level ids differ, both totals are converted from the
        // currency whose id is count to the one whose id is level, and the label takes the target
        // title. When they match, no conversion happens and the label takes the title of the count
        // currency. If no currency matches, the label stays " ".
        if (cashbox.getCount() != cashbox.getLevel())
        {
            Receipt fromCurrency = null;
            Receipt toCurrency = null;
            for(Receipt currency : currencies)
            {
                if(cashbox.getCount() == currency.getId())
                    fromCurrency = currency;
                if (cashbox.getLevel() == currency.getId())
                {
                    currencyLabel += currency.getTitle();
                    toCurrency = currency;
                }
            }

            incomeTotal = CurrencyConverter.convert(fromCurrency, toCurrency, incomeTotal);
            expenseTotal = CurrencyConverter.convert(fromCurrency, toCurrency, expenseTotal);
        }
        else
        {
            for(Receipt currency : currencies)
            {
                if(cashbox.getCount() == currency.getId())
                {
                    currencyLabel += currency.getTitle();
                }
            }
        }

        // The balance is taken after any conversion, so it is in the same currency as
        // currencyLabel.
        balance = incomeTotal - expenseTotal;
    }
    /**
     * A light cell with 2-point bottom padding. The text is trimmed first, and when it trims to
     * nothing the cell keeps a 10-point minimum height so the row does not collapse.
     */
    private void addTextCell(PdfPTable table, String text, int halignment, int colspan, Font font, boolean isBorder)
    {
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));
        cell.setHorizontalAlignment(halignment);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        cell.setColspan(colspan);
        if (text.trim().equalsIgnoreCase(""))
            cell.setMinimumHeight(10.0f);
        cell.setPaddingBottom(2.0f);
        if (isBorder == false)
            cell.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell);
    }
    /**
     * Used for every cell of the detail table. It has 15-point padding at top and bottom. With
     * isBorder set, the side borders get zero width and the top and bottom borders take the two
     * colours. The top and bottom widths, 0.5 or 0, are set afterwards from the two flags in both
     * branches.
     */
    private void addStyledCell(PdfPTable table, String text, int halignment, int colspan, Font font, boolean isBorder, java.awt.Color borderColor1, java.awt.Color borderColor2, boolean enableBottomBorder, boolean enableTopBorder)
    {
        PdfPCell cell = new PdfPCell(new Phrase(text.trim(), font));
        cell.setHorizontalAlignment(halignment);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        cell.setColspan(colspan);
        if (text.trim().equalsIgnoreCase(""))
            cell.setMinimumHeight(10.0f);
        cell.setPaddingBottom(15.0f);
        cell.setPaddingTop(15.0f);
        if (isBorder == false)
            cell.setBorder(Rectangle.NO_BORDER);
        else
        {
            cell.setBorderWidthLeft(0.0f);
            cell.setBorderWidthRight(0.0f);
            cell.setBorderColorTop(borderColor1);
            cell.setBorderColorBottom(borderColor2);
        }
        if (enableBottomBorder == false)
            cell.setBorderWidthBottom(0.0f);
        else
            cell.setBorderWidthBottom(0.5f);
        if (enableTopBorder == false)
            cell.setBorderWidthTop(0.0f);
        else
            cell.setBorderWidthTop(0.5f);
        table.addCell(cell);
    }

    /**
     * A blank single-column cell. In the summary table it fills the narrow middle column between
     * the balance part and the participants part.
     */
    private void addEmptyCell(PdfPTable table, boolean isBorder)
    {
        PdfPCell cell = new PdfPCell(new Phrase(""));
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_CENTER);
        cell.setColspan(1);
        if (isBorder == false)
            cell.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell);
    }
    // removes all dots but the last one
    private String normalizeDecimal(String amount)
	{
		String value = amount;
		
		int dotCount = countChar(value, '.');
		char[] chars = value.toCharArray();
		
		// With two or more dots, every dot before the last is dropped. For example, "1.234.56" has
		// two dots: the first only raises dotFound to 1, and the second matches dotCount-1 and is
		// kept, giving "1234.56". With zero or one dot the text is returned unchanged.
		if (dotCount > 1)
		{
			String newValue = "";
			int dotFound = 0;
			
			for (int i=0 ; i<chars.length ; i++)
			{
				if (chars[i] == '.')
				{
					if (dotFound == dotCount-1)
					{
						newValue += chars[i];
						Log.e("", "newValue == " + newValue);
					}
					else
					{
						dotFound++;
						Log.e("", " dotFound == " + dotFound);
					}
				}
				else
				{
					newValue += chars[i];
					Log.e("", "newValue == " + newValue);
				}
			}
			Log.e("", " mValue== " + dotCount);
			value = newValue;
		}
		else
			Log.e("", "mValue== " + dotCount);
		
		return value;
	}
    /**
     * mkdirs also creates any missing parent folders. An existing folder is left as it is.
     */
    public void ensureOutputDir()
    {
        File file = new File(outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
    /**
     * Adds exactly six cells, matching the six columns of the detail table: a fixed label, the
     * date, the note, the participant title, the stored preference value and the converted amount.
     * buildPdf calls it for selected bookings and adds the returned value to the group subtotal.
     * The return value is the converted amount for paid bookings and 0 for unpaid ones.
     */
    double addBookingRow(Booking booking, PdfPTable table)
    {
        double sum = 0;
        String label = context.getResources().getString(R.string.ExpenseByParticipant);
        if (booking.isPaid())
            addStyledCell(table, "" + label, Element.ALIGN_LEFT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);
        else
        {
            // For an unpaid booking the label gets the cancelled-text resource in parentheses, and
            // it still adds a full row.
            String storniert = context.getResources().getString(R.string.storniert);
            label += " (" + storniert + ") ";
            addStyledCell(table, label, Element.ALIGN_LEFT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);
        }
        addStyledCell(table, "" + booking.getDate(), Element.ALIGN_LEFT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);
        // A null description or the literal text "null" prints as a blank cell.
        if (booking.getNote() != null && booking.getNote().equalsIgnoreCase("null") == false)
            addStyledCell(table, "" + booking.getNote(), Element.ALIGN_LEFT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);
        else
            addStyledCell(table, " ", Element.ALIGN_LEFT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);

        double xAmount = booking.getAmount();
        String cautionPayment = "";

        // A balance of -1 means there is no extra line. Any other value is formatted and followed
        // by the title of the currency whose id equals the booking's position, then printed under
        // the amount as "(-value title)".
        if (booking.getBalance() != -1)
        {
            String showPayment = "";
            for(int i=0;i<currencies.size();i++ )
            {
                if (booking.getPosition() ==  currencies.get(i).getId())
                    showPayment = currencies.get(i).getTitle();
            }
            cautionPayment = String.format(AppUtils.amountFormat, booking.getBalance()) + " " + showPayment;
        }
        String amountText = "";
        String currencyTitle = " ";
            // This is the same conversion as in calculateTotals, so each row's amount is in the
            // same currency as the totals. currencyTitle starts with a space and takes the
            // matching title.
            if (cashbox.getCount() != cashbox.getLevel())
            {
                Receipt fromCurrency = null;
                Receipt toCurrency = null;
                for(Receipt currency : currencies)
                {
                    if(cashbox.getCount() == currency.getId())
                        fromCurrency = currency;
                    if (cashbox.getLevel() == currency.getId())
                    {
                        currencyTitle+=currency.getTitle();
                        toCurrency = currency;
                    }
                }

                xAmount = CurrencyConverter.convert(fromCurrency, toCurrency, xAmount);
            }
        else
        {
            for(Receipt currency : currencies)
            {
                if(cashbox.getCount() == currency.getId())
                {
                    currencyTitle+=currency.getTitle();
                }
            }
        }
        // The participant title is shown only for selected bookings of type
        // typeExpenseByPattiment; other bookings get a blank cell so the column count stays at
        // six.
        if (booking.getCurrency().equalsIgnoreCase(Booking.typeExpenseByPattiment) && booking.isSelected())
            addStyledCell(table, "" + booking.getTitle(), Element.ALIGN_LEFT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);
        else
            addStyledCell(table, " ", Element.ALIGN_LEFT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);
        // Reads the preference "data_<typeId>", with "null" as the default. A missing value and a
        // stored literal "null" both print a blank cell. Otherwise every "#" in the stored text is
        // printed as ",".
        lastDataKey = "data_" + booking.getTypeId();
        String defaultData = "null";
        String value = preferences.getString(lastDataKey, defaultData);
        if (value.equals(defaultData))
            addStyledCell(table, " ", Element.ALIGN_LEFT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);

        else
            addStyledCell(table, "" + value.replaceAll("#", ","), Element.ALIGN_LEFT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);

        // Turns the formatted amount back into a number. Spaces are removed, commas become dots,
        // and all dots except the last are dropped. If the format gives "1,234.50", this becomes
        // "1.234.50" and then "1234.50"; "12,50" becomes "12.50".
        amountText =  normalizeDecimal(String.format(AppUtils.amountFormat, xAmount).replaceAll(" ", "").replaceAll(",", "."));

        if (booking.isPaid())
            sum = 0.0 + Double.valueOf(amountText);
        else
            sum = 0.0;
        // The amount cell is right-aligned. When there is a balance line, it goes on a second line
        // under the amount.
        if (cautionPayment.equals("") == false)
            addStyledCell(table, String.format(AppUtils.amountFormat, xAmount) + currencyTitle + "\n(-" + cautionPayment + ")", Element.ALIGN_RIGHT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);
        else
            addStyledCell(table, String.format(AppUtils.amountFormat, xAmount) + currencyTitle, Element.ALIGN_RIGHT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);
        Log.e("TotalValue",""+sum+" ");

        return sum;
    }

    /**
     * The status picks the label: the base amount text, a deposit with its number, a draft name, or
     * the booking's name.
     */
    public String bookingLabel(Booking booking)
    {
        String txtString = "";
        // The checks run in order. The first two need an exact match with their keys, while the
        // third only needs the status to contain defaultBookingKey, so a status equal to
        // firstBookingKey never reaches the later branches.
        if (booking.getStatus().equals(NetworkUtils.firstBookingKey))
        {
            txtString += context.getResources().getString(R.string.Grundbetrag);
        }
        else if (booking.getStatus().equals(NetworkUtils.depositKey))
        {
            // The name is "<n>. <increase>"; only the part before the first space is kept.
            txtString += booking.getSubject().substring(0, booking.getSubject().indexOf(" ")) + " "
                    + context.getResources().getString(R.string.increase);
        }
        else if (booking.getStatus().contains(NetworkUtils.defaultBookingKey))
        {
            // The suffix after the last '_' must be an integer. "-1", or a value at or beyond the
            // draft count, falls back to the name; "..._2" picks bookingDrafts[2] when there are
            // at least three drafts. Non-numeric text throws NumberFormatException.
            String dayIndexString = booking.getStatus().substring(booking.getStatus().lastIndexOf("_") + 1 ,
                    booking.getStatus().length());
            // Any negative suffix other than "-1" passes the length test and reaches the array
            // index, where it throws ArrayIndexOutOfBoundsException.
            int dayIndex = -100;
            if (dayIndexString.equals("-1"))
                txtString += booking.getSubject();
            else if (Integer.valueOf(dayIndexString) >= bookingDrafts.length)
                txtString += booking.getSubject();
            else
            {
                dayIndex = Integer.valueOf(dayIndexString);
                txtString += bookingDrafts[dayIndex];
            }
        }
        else
            txtString += booking.getSubject();

        return txtString;
    }
    
    
	/**
	 * Adds all report content to the document that the constructor opened; close must follow. If
	 * the logo cannot be read, the IOException is logged and the method returns before anything is
	 * added. A DocumentException at any later step is printed and ends the method, leaving the
	 * content added so far in the document.
	 */
	public void buildPdf()
	{
		try {
            PdfPCell cell = null;
            float [] colWidths2 = {1f, 1f};
            try
            {
                AssetManager assetManager = this.context.getAssets();


                // The logo asset is decoded to a Bitmap and re-encoded as PNG bytes, for which the
                // quality argument of 100 has no effect. Those bytes are then loaded as a PDF
                // image and scaled to 35 percent.
                Bitmap bmp = BitmapFactory.decodeStream(assetManager.open("pdf_logo_start.jpg"));
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.PNG, 100,stream);
                Image mImage = Image.getInstance(stream.toByteArray());
                mImage.scalePercent(35);

                // Wrapping the image in a Chunk with zero offsets lets it sit inside a Phrase, and
                // so inside a table cell, next to the date.
                Chunk schunk = new Chunk(mImage,0f,0f);

                PdfPTable headerTable = new PdfPTable(colWidths2);
                headerTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                headerTable.setWidthPercentage(100.0f);

                // place an image into the first cell of the header
                cell = new PdfPCell(new Phrase(schunk));
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setVerticalAlignment(Element.ALIGN_CENTER);
                cell.setColspan(1);
                cell.setBorder(Rectangle.NO_BORDER);
                headerTable.addCell(cell);

                // Locale.US keeps the digits and separators fixed whatever the device locale is.
                // The pattern gives a two-digit day and month and a four-digit year, separated by
                // dots.
                SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy", Locale.US);

                String currentDateAndTime = sdf.format(new Date());

                cell = new PdfPCell(new Phrase(currentDateAndTime + "", subheadingFont));
                cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cell.setVerticalAlignment(Element.ALIGN_TOP);
                cell.setColspan(1);
                cell.setBorder(Rectangle.NO_BORDER);
                headerTable.addCell(cell);
                document.add(headerTable);
            }
            catch (IOException ex)
            {
                Log.e("IOException " , "" + ex );
                return;
            }

            addBlankLines(2);
            Paragraph paragraph = new Paragraph();
            paragraph.setAlignment(Element.ALIGN_LEFT);
            paragraph.setFont(titleFont);
			paragraph.add(context.getResources().getString(R.string.Completed_Cashboard) + " " + cashbox.getName());
            document.add(paragraph);

            addBlankLines(1);
            // Prints the cashbox's opening total, followed by the title of the currency passed to
            // the constructor, in parentheses.
            paragraph = new Paragraph(
                      context.getResources().getString(R.string.The_currency_board_cash)
                    + spaces(2) + cashbox.getTotal() + " (" + currency.getTitle() + ")",
					subheadingFont);
            paragraph.setAlignment(Element.ALIGN_LEFT);
			document.add(paragraph);
            // The opening amount is shared by the participants only; the skipper starts at 0.
            int depositors = 0;
            // Flagged participants are the ones labelled as skipper in the participants list, and
            // they are left out of the divisor.
            for (Waypoint participant : participants)
                if (!participant.isFlagged()) depositors++;
            paragraph = new Paragraph(
                      context.getResources().getString(R.string.Deposit_per_participant)
                    + spaces(2) + cashbox.getTotal()/depositors
                    + " (" + currency.getTitle() + ")",
                    subheadingFont);
            paragraph.setAlignment(Element.ALIGN_LEFT);
            document.add(paragraph);

            addBlankLines(2);

            Paragraph balanceParagraph = new Paragraph(context.getResources().getString(R.string.balance), headingFont);
            balanceParagraph.setAlignment(Element.ALIGN_LEFT);

            Paragraph listParagraph = new Paragraph(context.getResources().getString(R.string.Overview_of_participants), headingFont);
            listParagraph.setAlignment(Element.ALIGN_LEFT);

            // Three columns with relative widths 1, 0.2 and 1: balance on the left, a thin blank
            // gap, participants on the right. The first row holds the two underlined headings; the
            // second holds the two nested tables.
            float [] summaryColumns = {1f, 0.2f, 1f};

            PdfPTable genericPdfPTable = new PdfPTable(summaryColumns);
            genericPdfPTable.setHorizontalAlignment(Element.ALIGN_LEFT);
            genericPdfPTable.setWidthPercentage(100.0f);

            cell = new PdfPCell(new Phrase(balanceParagraph));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
            cell.setColspan(1);
            // Only the bottom edge is drawn, 0.5 wide and black, which gives the heading an
            // underline; the other three edges get zero width.
            cell.setBorderColorBottom(java.awt.Color.BLACK);
            cell.setBorderColorLeft(java.awt.Color.WHITE);
            cell.setBorderColorTop(java.awt.Color.WHITE);
            cell.setBorderColorRight(java.awt.Color.WHITE);
            cell.setBorderWidthBottom(0.5f);
            cell.setBorderWidthLeft(0.0f);
            cell.setBorderWidthTop(0.0f);
            cell.setBorderWidthRight(0.0f);
            cell.setPaddingBottom(10.0f);
            genericPdfPTable.addCell(cell);

            addEmptyCell(genericPdfPTable, false);

            cell = new PdfPCell(new Phrase(listParagraph));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
            cell.setColspan(1);
            cell.setBorderColorBottom(java.awt.Color.BLACK);
            cell.setBorderColorLeft(java.awt.Color.WHITE);
            cell.setBorderColorTop(java.awt.Color.WHITE);
            cell.setBorderColorRight(java.awt.Color.WHITE);
            cell.setBorderWidthBottom(0.5f);
            cell.setBorderWidthLeft(0.0f);
            cell.setBorderWidthTop(0.0f);
            cell.setBorderWidthRight(0.0f);
            cell.setPaddingBottom(10.0f);
            genericPdfPTable.addCell(cell);

            // A two-column table of label and amount for deposits, expenditure and total. It fills
            // 70 percent of its cell in the summary table.
            PdfPTable genericPdfPTable2 = new PdfPTable(colWidths2);
            genericPdfPTable2.setHorizontalAlignment(Element.ALIGN_LEFT);
            genericPdfPTable2.setWidthPercentage(70.0f);

            addTextCell(genericPdfPTable2, context.getResources().getString(R.string.deposits), Element.ALIGN_LEFT, 1, subheadingFont, false);

            addTextCell(genericPdfPTable2,
                        String.format(AppUtils.amountFormat, incomeTotal) + currencyLabel,
                        Element.ALIGN_RIGHT, 1,
                        greenFont, false);

            addTextCell(genericPdfPTable2, context.getResources().getString(R.string.expenditure), Element.ALIGN_LEFT, 1, subheadingFont, false);
            // A positive expense total is shown in red with a leading "- ". Otherwise a zero is
            // built from "0", the decimal separator and "0". Since currencyLabel already starts
            // with a space, the result has two spaces before the title, for example "0,0  T" when
            // the separator is a comma.
            if (expenseTotal > 0)
            {
                addTextCell(genericPdfPTable2, "- " + String.format(AppUtils.amountFormat, expenseTotal) + currencyLabel,
                        Element.ALIGN_RIGHT, 1,
                        redFont, false);
            }
            else
            {
                addTextCell(genericPdfPTable2, 0 + AppUtils.getDecimalSeparator() + 0 + " " + currencyLabel,
                        Element.ALIGN_RIGHT, 1,
                        greenFont, false);
            }

            addTextCell(genericPdfPTable2, context.getResources().getString(R.string.total), Element.ALIGN_LEFT, 1, boldSubheadingFont, false);
            // A negative balance keeps its sign but gets a space after it, so "-12.00 T" is
            // printed as "- 12.00 T". Both cases use the bold subheading font.
            if (balance >= 0)
                addTextCell(genericPdfPTable2, String.format(AppUtils.amountFormat, balance) + currencyLabel,
                        Element.ALIGN_RIGHT, 1,
                        boldSubheadingFont, false);
            else
            {
                String amount = String.format(AppUtils.amountFormat, balance) + currencyLabel;
                amount = amount.replace("-", "- ");
                addTextCell(genericPdfPTable2, amount,
                        Element.ALIGN_RIGHT, 1,
                        boldSubheadingFont, false);
            }

            // The balance table is nested as a cell so that it lines up under the balance heading
            // in the left column.
            cell = new PdfPCell(genericPdfPTable2);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
            cell.setColspan(1);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setPaddingTop(10.0f);
            genericPdfPTable.addCell(cell);

            addEmptyCell(genericPdfPTable, false);

            PdfPTable genericPdfPTable3 = new PdfPTable(colWidths2);
            genericPdfPTable3.setHorizontalAlignment(Element.ALIGN_LEFT);
            genericPdfPTable3.setWidthPercentage(70.0f);

            // Adds one row per participant: the name, with " (Skipper)" added for flagged ones,
            // and the participant's getDistance value as an amount, converted like the totals.
            for (int i=0 ; i<participants.size() ; i++)
            {
                Waypoint participant = participants.get(i);

                if (participant.isFlagged())
                    addTextCell(genericPdfPTable3, participant.getLabel() + " (Skipper)", Element.ALIGN_LEFT, 1, subheadingFont, false);
                else
                    addTextCell(genericPdfPTable3, "" + participant.getLabel(), Element.ALIGN_LEFT, 1, subheadingFont, false);
                double xAmount = participant.getDistance();
                // This local currencyLabel shadows the field of the same name and is rebuilt for
                // each participant from " " plus the matching title.
                String currencyLabel = " ";
                String value = "";

                if (cashbox.getCount() != cashbox.getLevel())
                {
                    Receipt fromCurrency = null;
                    Receipt toCurrency = null;
                    for (Receipt currency1 : currencies)
                    {
                        if (cashbox.getCount() == currency1.getId())
                            fromCurrency = currency1;
                        if (cashbox.getLevel() == currency1.getId())
                        {
                            currencyLabel += currency1.getTitle();
                            toCurrency = currency1;
                        }
                    }

                    xAmount = CurrencyConverter.convert(fromCurrency, toCurrency, xAmount);
                }
                else
                {
                    for (Receipt currency1 : currencies)
                    {
                        if (cashbox.getCount() == currency1.getId())
                        {
                            currencyLabel += currency1.getTitle();
                        }
                    }
                }
                // Zero and positive amounts are green. Negative amounts are red and get a space
                // after the minus sign.
                if (xAmount >= 0)
                {
                    value += String.format(AppUtils.amountFormat, xAmount) + currencyLabel;
                    addTextCell(genericPdfPTable3, value, Element.ALIGN_RIGHT, 1, greenFont, false);
                }
                else
                {
                    String amount = "" + String.format(AppUtils.amountFormat, xAmount);
                    amount = amount.replace("-", "- ");
                    value += amount + currencyLabel;
                    addTextCell(genericPdfPTable3, value, Element.ALIGN_RIGHT, 1, redFont, false);
                }

            }

            cell = new PdfPCell(genericPdfPTable3);

            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
            cell.setColspan(1);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setPaddingTop(10.0f);

            genericPdfPTable.addCell(cell);

            document.add(genericPdfPTable);
            addBlankLines(2);

			paragraph = new Paragraph(context.getResources().getString(R.string.Detailed_listing_of_events), headingFont);
            paragraph.setAlignment(Element.ALIGN_LEFT);
			document.add(paragraph);

            addBlankLines(1);

			// The relative widths add up to 11, so the three columns of width 2 each take 2/11 of
			// the page width and the date and amount columns 1.5/11 each.
			float [] colWidths3 = {2f, 1.5f,2f,2f,2f,1.5f};

            PdfPTable details = new PdfPTable(colWidths3);
            details.setHorizontalAlignment(Element.ALIGN_LEFT);
            details.setWidthPercentage(100.0f);

            // Header cells get a black top border and a light grey bottom border, both 0.5 wide,
            // while body rows only get a light grey bottom border.
            addStyledCell(details, context.getResources().getString(R.string.posting_text), Element.ALIGN_LEFT, 1, tableHeaderFont, true, java.awt.Color.BLACK, java.awt.Color.LIGHT_GRAY, true, true);
            addStyledCell(details, context.getResources().getString(R.string.Date_text), Element.ALIGN_LEFT, 1, tableHeaderFont, true, java.awt.Color.BLACK, java.awt.Color.LIGHT_GRAY, true, true);
            addStyledCell(details, context.getResources().getString(R.string.Description_text), Element.ALIGN_LEFT, 1, tableHeaderFont, true, java.awt.Color.BLACK, java.awt.Color.LIGHT_GRAY, true, true);
            addStyledCell(details, context.getResources().getString(R.string.Participant_Name_text), Element.ALIGN_LEFT, 1, tableHeaderFont, true, java.awt.Color.BLACK, java.awt.Color.LIGHT_GRAY, true, true);
            addStyledCell(details, context.getResources().getString(R.string.GPS_position_text), Element.ALIGN_LEFT, 1, tableHeaderFont, true, java.awt.Color.BLACK, java.awt.Color.LIGHT_GRAY, true, true);
            addStyledCell(details, context.getResources().getString(R.string.amount_text), Element.ALIGN_LEFT, 1, tableHeaderFont, true, java.awt.Color.BLACK, java.awt.Color.LIGHT_GRAY, true, true);

			// Marks the first row as a header row so it is repeated at the top of each page when
			// the detail table continues onto another page.
			details.setHeaderRows(1);

            // HashMap iteration order is unspecified, so the groups appear in no guaranteed order.
            // Each key is a booking's name.
            Iterator it = bookingsByGroup.keySet().iterator();

            // Sums the group subtotals, so it only counts paid bookings, with payments added and
            // every other type subtracted.
            double totalAmount = 0.0;
            while (it.hasNext())
            {
                String key = (String) it.next();
                ArrayList<Booking> array = bookingsByGroup.get(key);
                // day1 takes the label of the latest non-selected booking in the group and names
                // the group's subtotal row. If every booking in the group is selected, it stays "
                // ".
                String day1 = " ";
                double subTotal = 0.0;
                for (int i=0 ; i<array.size() ; i++)
                {
                    Booking booking = array.get(i);
                    // Selected bookings go through addBookingRow, which always adds its returned
                    // amount. The other branch builds the same six cells inline and decides the
                    // sign by booking type.
                    if (booking.isSelected())
                    {
                        subTotal += addBookingRow(booking, details);
                    }
                    else
                    {
                        day1 = bookingLabel(booking);

                        if (booking.isPaid())
                            addStyledCell(details, "" + day1, Element.ALIGN_LEFT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);
                        else
                        {
                            String storniert = context.getResources().getString(R.string.storniert);
                            addStyledCell(details, day1 + " (" + storniert + ") ", Element.ALIGN_LEFT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);
                        }
                        addStyledCell(details, "" + booking.getDate(), Element.ALIGN_LEFT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);
                        if (booking.getNote() != null && booking.getNote().equalsIgnoreCase("null") == false)
                            addStyledCell(details, "" + booking.getNote(), Element.ALIGN_LEFT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);
                        else
                            addStyledCell(details, " ", Element.ALIGN_LEFT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);

                        // The balance line and currency conversion match addBookingRow, so amounts
                        // in both branches are in the same currency.
                        double xAmount = booking.getAmount();
                        String cautionPayment = "";

                        if (booking.getBalance() != -1)
                        {
                            String showPayment = "";
                            for(int j=0;j<currencies.size();j++ )
                            {
                                if (booking.getPosition() ==  currencies.get(j).getId())
                                    showPayment = currencies.get(j).getTitle();
                            }
                            cautionPayment = String.format(AppUtils.amountFormat, booking.getBalance()) + " " + showPayment;
                        }

                        String currencyTitle = " ";
                            if (cashbox.getCount() != cashbox.getLevel())
                            {
                                Receipt fromCurrency = null;
                                Receipt toCurrency = null;
                                for(Receipt currency : currencies)
                                {
                                    if(cashbox.getCount() == currency.getId())
                                        fromCurrency = currency;
                                    if (cashbox.getLevel() == currency.getId())
                                    {
                                        currencyTitle+=currency.getTitle();
                                        toCurrency = currency;
                                    }
                                }

                                xAmount = CurrencyConverter.convert(fromCurrency, toCurrency, xAmount);
                            }
                        else
                        {
                            for(Receipt currency : currencies)
                            {
                                if(cashbox.getCount() == currency.getId())
                                {
                                    currencyTitle+=currency.getTitle();
                                }
                            }
                        }

                        if (booking.getCurrency().equalsIgnoreCase(Booking.typeExpenseByPattiment) && booking.isSelected())
                            addStyledCell(details, "" + booking.getTitle(), Element.ALIGN_LEFT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);
                        else
                            addStyledCell(details, " ", Element.ALIGN_LEFT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);
                        // Same preference lookup as in addBookingRow: "data_<typeId>" with a
                        // default of "null", and any "#" printed as ",".
                        lastDataKey = "data_" + booking.getTypeId();
                        String defaultData = "null";
                        String storedValue = preferences.getString(lastDataKey, defaultData);
                        if (storedValue.equals(defaultData))
                            addStyledCell(details, " ", Element.ALIGN_LEFT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);
                        else
                            addStyledCell(details, "" + storedValue.replaceAll("#", ","), Element.ALIGN_LEFT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);
                        if (booking.getCurrency().equalsIgnoreCase(Booking.typePayment))
                        {
                            String amountText = "" + String.format(AppUtils.amountFormat, xAmount);
                            Log.e("mValue",""+amountText);
                            amountText = amountText.replaceAll(" ", "");
                            // A dot after the last comma means commas are grouping, so "1,234.50"
                            // gives 1234.50. Otherwise the comma is the decimal mark and "12,50"
                            // gives 12.50, and "1.234,50" gives 1234.50.
                            if(amountText.lastIndexOf(".") > amountText.lastIndexOf(","))
                                amountText = amountText.replaceAll(",", "");
                            else
                                amountText = normalizeDecimal(amountText.replaceAll(",", "."));
                            // Only paid bookings add to the subtotal, but unpaid ones still get a
                            // row marked with the cancelled text.
                            if (booking.isPaid())
                                subTotal += Double.valueOf(amountText);
                            if (cautionPayment.equals("") == false)
                                addStyledCell(details,
                                        "" + String.format(AppUtils.amountFormat, xAmount)+ currencyTitle + "\n(" + cautionPayment + ")",
                                        Element.ALIGN_RIGHT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);
                            else
                                addStyledCell(details,
                                        "" + String.format(AppUtils.amountFormat, xAmount) + currencyTitle,
                                        Element.ALIGN_RIGHT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);
                        }
                        else
                        {
                            // Bookings of any other type are subtracted. "- 12,50" loses its
                            // spaces and the comma becomes a dot, giving "-12.50", which parses to
                            // -12.5. Unlike the payment branch, commas are always treated as the
                            // decimal mark here.
                            String amountText = "- " + String.format(AppUtils.amountFormat, xAmount);
                            amountText = amountText.replaceAll(" ", "");
                            amountText = amountText.replaceAll(",", ".");
                            if (booking.isPaid())
                                subTotal += Double.valueOf(normalizeDecimal(amountText));
                            if (cautionPayment.equals("") == false)
                                addStyledCell(details,
                                        "- " + String.format(AppUtils.amountFormat, xAmount) + currencyTitle + "\n(-" + cautionPayment + ")",
                                        Element.ALIGN_RIGHT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);
                            else
                                addStyledCell(details,
                                        "- " + String.format(AppUtils.amountFormat, xAmount) + currencyTitle,
                                        Element.ALIGN_RIGHT, 1, bodyFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.LIGHT_GRAY, true, false);

                        }
                    }


                } // for (int i=0 ; i<array.size() ; i++)

                // When the group name equals the resource text used for expenses by participant,
                // the subtotal label shows that name. Otherwise it shows day1. The label spans
                // five columns and the amount takes the sixth, with a black bottom border closing
                // the group.
                if (key.equals(context.getResources().getString(R.string.ExpenseByParticipant)))
                {
                    addStyledCell(details,
                            context.getResources().getString(R.string.subtotal) + "\n[" + key + "]",
                            Element.ALIGN_LEFT,
                            5,
                            tableHeaderFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.BLACK, true, false);
                    addStyledCell(details, String.format(AppUtils.amountFormat, subTotal) + currencyLabel, Element.ALIGN_RIGHT, 1,
                            tableHeaderFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.BLACK, true, false);
                }
                else
                {
                    addStyledCell(details,
                            context.getResources().getString(R.string.subtotal) + "\n[" + day1 + "]",
                            Element.ALIGN_LEFT,
                            5,
                            tableHeaderFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.BLACK, true, false);
                    addStyledCell(details, String.format(AppUtils.amountFormat, subTotal) + currencyLabel, Element.ALIGN_RIGHT, 1,
                            tableHeaderFont, true, java.awt.Color.LIGHT_GRAY, java.awt.Color.BLACK, true, false);
                }
                totalAmount += subTotal;
			} // while(it.hasNext())

            document.add(details);

            // A two-column row for the grand total. Only the left, right and bottom borders are
            // set to zero, so the top border keeps its default and draws a line above the total.
            float maNumCol[] = {1f, 1f};
            PdfPTable genericPdfPTable4 = new PdfPTable(maNumCol);
            genericPdfPTable4.setHorizontalAlignment(Element.ALIGN_LEFT);
            genericPdfPTable4.setWidthPercentage(100.0f);
            genericPdfPTable4.setSpacingBefore(1.5f);

            cell = new PdfPCell(new Phrase(context.getResources().getString(R.string.total), tableHeaderFont));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
            cell.setColspan(1);
            cell.setBorderWidthLeft(0.0f);
            cell.setBorderWidthRight(0.0f);
            cell.setBorderWidthBottom(0.0f);
            cell.setPaddingTop(15.0f);
            genericPdfPTable4.addCell(cell);

            // currencyLabel already starts with a space, so the extra " " puts two spaces between
            // the amount and the title.
            cell = new PdfPCell(new Phrase(String.format(AppUtils.amountFormat, totalAmount) + " " + currencyLabel, tableHeaderFont));
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
            cell.setColspan(1);
            cell.setBorderWidthLeft(0.0f);
            cell.setBorderWidthRight(0.0f);
            cell.setBorderWidthBottom(0.0f);
            cell.setPaddingTop(15.0f);
            genericPdfPTable4.addCell(cell);

            document.add(genericPdfPTable4);
		} catch (DocumentException e) {
			// print error
			System.err.println(e.getMessage());
		}
	} // buildPdf()

	/**
	 * Replaces every font with one embedded face from "assets/fonts/ARIAL.TTF" using Identity-H
	 * encoding, keeping only the sizes and colours. Title, header and italic footer lose their
	 * bold or italic face. If createFont fails, the error is printed and the earlier fonts stay in
	 * place.
	 */
	public void loadFonts()
    {
        try
        {
            com.lowagie.text.pdf.BaseFont bf =
                    BaseFont.createFont("assets/fonts/ARIAL.TTF",
                            BaseFont.IDENTITY_H, BaseFont.EMBEDDED);

            titleFont = new Font(bf, 22, Font.NORMAL);

            bodyFont =  new Font(bf, 12, Font.NORMAL);
            
            redFont = new Font(bf, 15, Font.NORMAL);
            redFont.setColor(java.awt.Color.RED);
            
            greenFont = new Font(bf, 15, Font.NORMAL);
            greenFont.setColor(parseColor("#00a651"));

            footerFont = new Font(bf, 8, Font.NORMAL);
            footerFont.setColor(parseColor("#949599"));

            italicFooterFont = new Font(bf, 8, Font.NORMAL);
            italicFooterFont.setColor(parseColor("#949599"));

            tableHeaderFont = new Font(bf, 12, Font.NORMAL);

            headingFont = new Font(bf, 18, Font.NORMAL);

            boldSubheadingFont = new Font(bf, 15, Font.NORMAL);

            subheadingFont = new Font(bf, 15, Font.NORMAL);


        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    } // loadFonts()
	/**
	 * Closing the document finishes the file that the constructor's writer is streaming. Nothing
	 * can be added after this call.
	 */
	public void close() {
		document.close();
	}
	/**
	 * Counts the occurrences of one character by a linear scan, so "1.2.3" with '.' gives 2 and an
	 * empty string gives 0. normalizeDecimal uses it to decide whether any dots need removing.
	 */
	public int countChar(String value, char myChar)
	{
		int counter = 0;  
		 for (int i = 0; i < value.length(); i++) {  
		   if (value.charAt(i) == myChar) {  
		       counter++;  
		    }  
		 }  
		return counter;
	}
	
	/**
	 * The locale saved under selectedLocaleKey in the language preferences file wins. When nothing
	 * is saved, the default locale's text, such as "el_GR", is used instead, and either value is
	 * reduced with toLanguageCode.
	 */
	public String getLanguage(Context context)
    {
        SharedPreferences preferences;
        preferences = context.getSharedPreferences(AppUtils.languagePrefsFile,
                Context.MODE_PRIVATE);
        String languageTitle = preferences.getString(AppUtils.selectedLocaleKey, null);

        if (languageTitle != null)
            languageTitle = toLanguageCode(languageTitle);
        else
        {
            Locale defaultLocale = Locale.getDefault();
            // Sets the default to the value it already has, so the process locale does not change.
            Locale.setDefault(defaultLocale);
            languageTitle = defaultLocale.toString();
            languageTitle = toLanguageCode(languageTitle);
        }


        Log.e("mImage", "mImage: " + languageTitle);
        return languageTitle;
    }

    /**
     * The result always ends with "/", which is why callers append "fonts/" or "cashbox_..."
     * directly.
     */
    public String getStorageRoot()
    {
        String storageRoot = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/";
        return storageRoot;
    }

    /**
     * Only checks that the fonts folder exists, not which files it contains, so an empty folder
     * also counts as having the fonts.
     */
    public boolean fontsExist()
    {
        File dir = new File(getStorageRoot() + "fonts/");
        return dir.exists();
    }
}
