/*
 * Caches purchased SKUs in purchase.txt in the app's base directory, together with the time they
 * were saved. save writes a timestamp line and a purchases line. load reads them back and marks
 * each <purchase> entry as purchased in the app's PurchaseStore, but only if the cache is under
 * one day old. Otherwise it deletes the file.
 */
package com.soltarix.android.globalmenu;

import android.content.Context;

import com.soltarix.android.ezvoice.MainApp;
import com.soltarix.android.ezvoice.billing.PurchaseStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Scanner;

public final class PurchaseCache {
	
    private static String timestampTag = "timestamp";
    private static String purchasesTag = "purchases";

    private static String fileName = "purchase.txt";
	// max cache lifespan: 1 day
    private static long maxAge = 1000 * 60 * 60 * 24;

    /**
     * Epoch milliseconds; wrapping the value in Timestamp returns the same number as
     * date.getTime().
     */
    private static long getCurrentTime()
    {
        Date date = new Date();
        return new Timestamp(date.getTime()).getTime();
    }

    /**
     * Returns the text between the (start+1)-th opening tag and the next closing tag, or null when
     * there are not that many opening tags. Example: data "<a>1</a><a>2</a>", tag "a", start 1
     * splits into ["", "1</a>", "2</a>"] and returns "2". For "<a></a>", the second split leaves
     * no elements, so the result is "" rather than null. Tags are used as split regexes.
     */
    private static String extractTagValue(String data, String tag, int start)
    {
        String openingTag = "<" + tag + ">";
        String closingTag = "</" + tag + ">";

        String[] results = data.split(openingTag);
        String value = null;
        if(start + 1 < results.length)
        {
            results = results[start + 1].split(closingTag);
            value = "";
            if(results.length > 0)
            {
                value = results[0];
            }
        }
        return value;
    }

    public final void save(Context context)
    {
        PurchaseStore store = MainApp.getInstance().purchaseStore;
        String path = new AppStorage(context).getBaseDir() + fileName;
        try {
            PrintWriter writer = new PrintWriter(path, "UTF-8");
            // The time is written with %d so that load can read it back with Long.parseLong.
            writer.println(String.format("<%s>%d</%s>", timestampTag, getCurrentTime(), timestampTag));
			PurchaseStore pStore = MainApp.getInstance().purchaseStore;
            writer.println(String.format("<%s>%s</%s>", purchasesTag, PurchaseStore.buildPurchaseXml(), purchasesTag));
            writer.close();
        } catch (FileNotFoundException e) {

        } catch (UnsupportedEncodingException e) {

        }
    }

    public final void load(Context context)
    {
        PurchaseStore store = MainApp.getInstance().purchaseStore;
        String path = new AppStorage(context).getBaseDir() + fileName;
        try
        {
            String content = "";
            boolean valid = true;
            File file = new File(path);
            Scanner scanner= new Scanner(file);

            // Lines are joined without separators, so tag matching works across the two written
            // lines.
            while (scanner.hasNext()) {
                content += scanner.nextLine();
            }

            String timestampString = extractTagValue(content, timestampTag, 0);
            String purchasesString = extractTagValue(content, purchasesTag, 0);
            if(timestampString != null)
            {
                // Example: saved at 10:00 and loaded at 09:59 the next day gives an age of
                // 86,340,000 ms, which is under maxAge, so the cache is valid.
                long cacheAge = getCurrentTime() - Long.parseLong(timestampString);
                valid  = cacheAge < maxAge;
            }
            else
            {
                valid = false;
            }

            if(valid)
            {
                int skuIndex = 0;
                // Walks the 0th, 1st, 2nd and later <purchase> entries until extractTagValue
                // returns null.
                do
                {
                    String sku = extractTagValue(purchasesString, "purchase", skuIndex);
                    skuIndex++;
                    if(sku != null)
                    {
                        MainApp.getInstance().purchaseStore.setPurchased(sku, -1, true);
                    }
                    else
                    {
                        break;
                    }
                } while (true);
            }
            else
            {
                // A stale cache, or one without a timestamp, is removed so that later loads start
                // fresh.
                file.delete();
            }
            scanner.close();
        } catch(FileNotFoundException e) {
            // Reached when no cache file exists, in which case nothing is marked purchased.
            e.printStackTrace();
        }
    }
}
