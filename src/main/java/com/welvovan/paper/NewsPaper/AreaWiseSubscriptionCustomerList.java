/*
 * Lists the customers for one area and product, and renders that list into a paginated PDF that is
 * shared through a send intent. onCreate reads the area and product names from the launching
 * intent. It copies the rows with a nonzero quantity from the static Utility.items into the items
 * field and binds them to the RecyclerView. The download icon calls createPdf with those items,
 * after a storage-permission check on API 32 and below. createPdf draws the pages with
 * FirstPageHeading and OtherPageHeading, writes share.pdf and starts the share. items is assigned
 * later in onCreate than the click listener, but before any click can run.
 */
package com.welvovan.paper.NewsPaper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvovan.paper.Adapter.AreawiseSubscriptionCustomerAdapter;
import com.welvovan.paper.R;
import com.google.android.material.appbar.AppBarLayout;
import com.cyrovia.common.model.AreaStatsResoponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class AreaWiseSubscriptionCustomerList extends AppCompatActivity {
    private RecyclerView rv_plan;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private ImageView download;
    /**
     * Holds only the nonzero-quantity rows, and the same list feeds both the adapter and the PDF.
     */
    private ArrayList<AreaStatsResoponse.Items> items =null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_wise_customer_subscription);
        rv_plan=findViewById(R.id.rv_plan);
        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // The field and this local both point to the same toolbar view; the rest of onCreate uses
        // the local one.
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(R.string.customer);
        appBarLayout = findViewById(R.id.appBar);

        download = (ImageView)toolbar.findViewById(R.id.download);
        Intent intent = getIntent();
        //place name
        String areaName = intent.getStringExtra("areaName");
        // Both extras are drawn as text into the PDF header, so the caller must supply areaName
        // and productName.
        String productName = intent.getStringExtra("productName");
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    // On older versions, write and read must both be granted before the PDF is
                    // built; if either is missing, only the permission dialog appears.
                    if ((ContextCompat.checkSelfPermission(AreaWiseSubscriptionCustomerList.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || ContextCompat.checkSelfPermission(AreaWiseSubscriptionCustomerList.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        Utility.showdialogWritePermissionPopup(AreaWiseSubscriptionCustomerList.this,false);
                    } else {
                        createPdf(items, areaName,productName);
                    }
                }else{
                    createPdf(items, areaName,productName);
                }
            }
        });
        items = new ArrayList<>();
        // Rows come from the static Utility.items list, not from the intent, so it has to be
        // populated before this screen starts. For example, quantities 2, 0, 1, 0, 3 keep three
        // rows, numbered 1 to 3.
        for (int i=0;i<Utility.items.size();i++ ) {
         if (Utility.items.get(i).getQty()!=0)
             items.add(Utility.items.get(i));
        }

        AreawiseSubscriptionCustomerAdapter areawiseSubscriptionAdapter = new AreawiseSubscriptionCustomerAdapter(AreaWiseSubscriptionCustomerList.this, items);
        if(rv_plan!=null){
            rv_plan.setLayoutManager(new LinearLayoutManager(AreaWiseSubscriptionCustomerList.this));
            // A vertical divider separates each customer row in the list.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rv_plan.getContext(),
                    DividerItemDecoration.VERTICAL);
            rv_plan.addItemDecoration(dividerItemDecoration);
            rv_plan.setAdapter(areawiseSubscriptionAdapter);
        }
    }

    /**
     * Draws 400x600 pages with at most 10 rows on the first page and 15 on each later page, 27
     * units apart. It then writes the document to share.pdf and sends it. The page count is
     * computed first so that every page footer can show "Page n of total".
     */
    private void createPdf(ArrayList<AreaStatsResoponse.Items> items, String areaName,String productName) {
        PdfDocument pdfDocument = new PdfDocument();
        int listBy = 15;
        int otherPageLimit = 15;
        int firstPageLimit = 10;

        int totalPageSize =1;
        int totalData = items.size();
        // Example with 26 rows: (26 - 10) / 15 = 1, the remainder of 1 adds a page for 2, and the
        // first page makes 3. Ten or fewer rows keep the total at 1.
        if(totalData>firstPageLimit) {
            totalPageSize = (totalData-firstPageLimit)/listBy;
            if ((totalData-firstPageLimit)%listBy != 0){
                totalPageSize = totalPageSize+1;
            }
            // This extra page is the first page, which the division above leaves out.
            totalPageSize = totalPageSize +1;
        }
        //sending the page number as well
        PdfDocument.Page  page = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(400, 600, 1).create());
        Canvas canvas = page.getCanvas();
        Paint paint = new Paint();
        int hight;
       // The logo is scaled to 30x30, and its height of 30 becomes hight, the vertical base for
       // every page-one position.
       Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        bitmap = Bitmap.createScaledBitmap(bitmap, 30, 30, false);
        canvas.drawBitmap(bitmap, 20, 10, null);
        paint.setColor(Color.BLACK);
        paint.setTextSize(12.0f);
        canvas.drawText(getString(R.string.app_name), bitmap.getWidth()+30,  bitmap.getHeight()+5, paint);
        paint.setTextSize(10.0f);

        paint.setColor(Color.parseColor("#e6f3fc"));
        Paint paintText = new Paint();
        paintText.setColor(Color.BLACK);
        paintText.setTextSize(14.0f);
        paintText.setStyle(Paint.Style.FILL_AND_STROKE);
        Paint paintText2 = new Paint();
        paintText2.setColor(Color.BLACK);
        paintText2.setTextSize(8.0f);
        // The title sits 65 below the logo height, and the area and product label lines follow at
        // hight+115 and hight+130.
        canvas.drawText(getString(R.string.areawiseCustomerList), 15, bitmap.getHeight()+65, paintText);
        hight = bitmap.getHeight();
        canvas.drawText(getString(R.string.areaName), 15, hight+115, paintText2);
        canvas.drawText(getString(R.string.product_name), 15, hight+130, paintText2);
        Paint paint4 = new Paint();
        // This green paint is used for the quantity column of every row.
        paint4.setColor(Color.parseColor("#1b5e20"));
        paint4.setTextSize(8.0f);
        Paint paint5 = new Paint();
        paint5.setColor(Color.parseColor("#d50000"));
        paint5.setTextSize(8.0f);
        // The values are drawn at x 200, level with their labels at x 15.
        canvas.drawText(areaName,200, hight+115, paintText2);
        canvas.drawText(productName, 200, hight+130, paintText2);

        // page number at the bottom right
        Paint paintPage = new Paint();
        paintPage.setColor(Color.BLACK);
        paintPage.setTextSize(8.0f);
        // Page one's footer already uses the precomputed total, since the page count cannot change
        // while drawing.
        canvas.drawText("Page 1 of "+totalPageSize, (canvas.getWidth()-70), (canvas.getHeight()-22), paintText2);

        Paint outlinePaint = new Paint();
        // The first page's heading band sits below the title block, which is why page-one rows
        // start much lower than rows on later pages.
        FirstPageHeading(canvas, paintText2, hight);

        int pageNumber = 1;
        // The vertical offset inside the current page grows by 27 per row and resets to 0 whenever
        // a new page starts.
        int xCordForD = 0;
        for(int i=0;i< items.size();i++){
            int a = hight+xCordForD;
            AreaStatsResoponse.Items item = items.get(i);
            // Odd indexes get a light grey band and even indexes white, so the rows alternate.
            if(i%2!=0){
                outlinePaint.setColor(Color.parseColor("#ededed"));
            }else {
                outlinePaint.setColor(Color.parseColor("#ffffff"));
            }
            if (pageNumber==1) {
                // With hight 30, the first row's band spans 241 to 268 and its text baseline is
                // 256.
                canvas.drawRect(10, a + 211, canvas.getWidth() - 10, a + 238, outlinePaint);
                canvas.drawText((i + 1) + "", 15, a + 226, paintText2);
                canvas.drawText(item.getQty() + "", 300, a + 226, paint4);
                canvas.drawText(item.getCustomer_name(), 60, a + 226, paintText2);
            }else{
                // On later pages, the first row's band spans 101 to 127 (with hight 30), just
                // below the heading band that OtherPageHeading draws at 70 to 100.
                canvas.drawRect(10, a + 71, canvas.getWidth() - 10, a + 97, outlinePaint);
                canvas.drawText((i + 1) + "", 15, a + 86, paintText2);
                canvas.drawText(item.getQty() + "", 300, a + 86, paint4);
                canvas.drawText(item.getCustomer_name(), 60, a + 86, paintText2);
            }
            xCordForD=xCordForD+27;

            // the first page is full, continue on a new page
            if (pageNumber == 1 && i == firstPageLimit - 1 && totalData>firstPageLimit) {
                pageNumber = pageNumber + 1;
                pdfDocument.finishPage(page);
                page = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(400, 600, pageNumber).create());
                canvas = page.getCanvas();
                // Continuation pages repeat the logo, app name, footer and column headings, but
                // not the title or the area and product lines.
                canvas.drawBitmap(bitmap, 20, 10, null);
                Paint continuePaint = new Paint();
                continuePaint.setColor(Color.BLACK);
                continuePaint.setTextSize(12.0f);
                canvas.drawText(getString(R.string.app_name), bitmap.getWidth() + 30, bitmap.getHeight() + 5, continuePaint);
                canvas.drawText("Page " + pageNumber + " of " + totalPageSize, (canvas.getWidth() - 70), (canvas.getHeight() - 22), paintText2);
                OtherPageHeading(canvas, paintText2, bitmap.getHeight());
                xCordForD = 0;
            }

            // a following page is full and rows remain, continue on a new page
            if (pageNumber > 1) {
                // Breaks after every 15 rows counted from index 9, unless this is the last row.
                // With 25 rows, i = 24 is the last, so no blank page is opened; with 26 rows, row
                // 26 goes to page 3.
                if ((i - (firstPageLimit - 1)) != 0 && (i - (firstPageLimit - 1)) % otherPageLimit == 0 && ((totalData -1) > i)) {
                    pageNumber = pageNumber + 1;
                    pdfDocument.finishPage(page);
                    page = pdfDocument.startPage(new PdfDocument.PageInfo.Builder(400, 600, pageNumber).create());
                    canvas = page.getCanvas();
                    canvas.drawBitmap(bitmap, 20, 10, null);
                    Paint continuePaint = new Paint();
                    continuePaint.setColor(Color.BLACK);
                    continuePaint.setTextSize(12.0f);
                    canvas.drawText(getString(R.string.app_name), bitmap.getWidth() + 30, bitmap.getHeight() + 5, continuePaint);
                    canvas.drawText("Page " + pageNumber + " of " + totalPageSize, (canvas.getWidth() - 70), (canvas.getHeight() - 22), paintText2);
                    OtherPageHeading(canvas, paintText2, bitmap.getHeight());
                    xCordForD = 0;
                }
            }
        }
        // The current page is always finished, so an empty list still yields one page with the
        // header and column headings.
        pdfDocument.finishPage(page);
        File directory = null;
        // From API 30 the file goes into the app's external cache directory; older versions use
        // the public Pictures directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            directory = AreaWiseSubscriptionCustomerList.this.getExternalCacheDir();
        }else {
            directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        }

        File file = new File(directory.getAbsolutePath());

        // Create the directory if it doesn't exist
        if (!file.exists()) {
            try {
                file.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The fixed name share.pdf means each export replaces the previous one, which is deleted
        // first.
        File fileNew = new File(file, "share.pdf");
        if(fileNew.exists()){
            try {
                fileNew.delete();
                fileNew.getCanonicalFile().delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(!fileNew.exists()) {
            try {
                fileNew.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // The stream is closed by try-with-resources before the URI is handed out, so the file
            // is complete when shared.
            try (FileOutputStream outputStream = new FileOutputStream(fileNew)) {
                pdfDocument.writeTo(outputStream);
            }
            // getUriForFile only returns a URI when this authority matches a FileProvider declared
            // for the app, and the file sits under one of its configured paths.
            Uri uri = FileProvider.getUriForFile(this, "com.paper.fileprovider", fileNew);

            Intent share = new Intent(Intent.ACTION_SEND);

            try {
                // The intent is pinned to one package; if startActivity throws, the exception is
                // caught and only printed, so the user sees nothing.
                share.setPackage("com.whatsapp");
                share.setType("application/pdf");
                // The recipient id is the stored country_code, or the given fallback when unset,
                // with every plus sign removed and a fixed domain suffix appended.
                share.putExtra("jid", SharedPreferencesManager.getSharedString(AreaWiseSubscriptionCustomerList.this,"country_code","+91").replaceAll("\\+", "") + "@s.whatsapp.net");
                share.putExtra(Intent.EXTRA_TEXT, "");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                // The receiving app needs this flag to read the content URI.
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(share);

            } catch (Exception e) {
                e.printStackTrace();

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The document is closed only after the write and share attempt, releasing its pages.
        pdfDocument.close();
    }

    /**
     * Draws the heading band used on every page after the first: an orange band from hight+40 to
     * hight+70 with white labels at x 15, 60 and 300, matching the row columns. Called with the
     * logo height of 30, the band spans 70 to 100.
     */
    private void OtherPageHeading(Canvas canvas, Paint headingPaint, int hight) {
        Paint outlinePaint = new Paint();
        Paint headingPaint1 = new Paint();
        headingPaint1.setTextSize(8.0f);
        headingPaint1.setColor(Color.parseColor("#ffffff"));
        outlinePaint.setColor(Color.parseColor("#f7941e"));
        canvas.drawRect(10, hight+40, canvas.getWidth()-10,hight+70, outlinePaint);
        canvas.drawText(getString(R.string.sno), 15, hight+60, headingPaint1);
        canvas.drawText(getString(R.string.CUSTOMERNAME), 60, hight+60, headingPaint1);
        canvas.drawText(getString(R.string.QUANTITY), 300, hight+60, headingPaint1);
        canvas.drawLine(10, hight+40, canvas.getWidth()-10, hight+40, outlinePaint);
        canvas.drawLine(10, hight+70, canvas.getWidth()-10, hight+70, outlinePaint);
    }
    /**
     * Draws the page-one heading band in orange, spanning hight+185 to hight+215 (215 to 245 with
     * hight 30). Its white labels sit at x 15, 60 and 300, the same columns the rows use.
     */
    private void FirstPageHeading(Canvas canvas, Paint headingPaint, int hight) {
        Paint outlinePaint = new Paint();
        outlinePaint.setColor(Color.parseColor("#f7941e"));
        Paint headingPaint1 = new Paint();
        headingPaint1.setTextSize(8.0f);
        headingPaint1.setColor(Color.parseColor("#ffffff"));
        canvas.drawRect(10, hight+185, canvas.getWidth()-10, hight+215, outlinePaint);
        canvas.drawText(getString(R.string.sno), 15, hight+200, headingPaint1);
        canvas.drawText(getString(R.string.CUSTOMERNAME), 60, hight+200, headingPaint1);
        canvas.drawText(getString(R.string.QUANTITY), 300, hight+200, headingPaint1);
        canvas.drawLine(10, hight+185, canvas.getWidth()-10, hight+185, outlinePaint);
        canvas.drawLine(10, hight+210, canvas.getWidth()-10, hight+210, outlinePaint);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // As in the other screens, the base context is wrapped by LocaleHelper.onAttach, so every
        // getString used in the PDF goes through that wrapped context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
