/*
 * Robolectric tests of a course chapter's PDF unit. openHandout opens course 1's detail, taps the
 * "Handout: setup checklist" row, checks that the tap starts ActivityPlayPdf, launches that
 * intent, and waits for the page counter, so every test goes through the same tap-and-wait path.
 * The first test checks what one open leaves behind: the page counter, a hidden progress bar, the
 * toast, the file on disk and the download record. The second test opens the unit three times and
 * uses the file's modification time to tell a reuse of the file from a fresh fetch.
 */
package cn.valmetia.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.valmetia.Backend;
import cn.valmetia.R;
import cn.valmetia.Screens;
import cn.valmetia.bean.local.DownloadPdfBean;
import cn.valmetia.config.AppConfig;
import cn.valmetia.db.DownloadPdfDao;
import cn.valmetia.ui.activity.ActivityPlayPdf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A PDF unit of a course chapter (ActivityPlayPdf): downloaded with xUtils to the download directory, then shown. */
@RunWith(RobolectricTestRunner.class)
public class PdfTest {

  @Before
  public void setUp() {
    // Runs before every test, so the backend is up before any login call and before any screen is
    // opened.
    Backend.start();
    Device.install();
  }

  /** Taps the PDF unit of Java Programming Basics in a fresh course detail and opens what it asks for. */
  private static Activity openHandout() {
    Activity detail = Course.open(1).get();
    AdapterView<?> rows = Course.chapters(detail);
    // Discards every intent nextStarted still holds, so the intent awaited after the click is the
    // one the click starts and not a leftover from opening the course detail.
    while (Screens.nextStarted() != null) { }
    Screens.clickRow(rows, Course.row(rows, "Handout: setup checklist"));
    // Waits at most 5000 ms for the tap to start an activity.
    Intent open = Screens.awaitNextStarted(5000);
    assertEquals(ActivityPlayPdf.class.getName(), open.getComponent().getClassName());
    // Robolectric only records a started intent, so the PDF screen is launched here from that
    // intent.
    Activity pdf = Screens.launch(open);
    TextView pages = (TextView) pdf.findViewById(R.id.tvCommon);
    // The counter has to be visible and non-empty, not just present, before the unit counts as
    // shown; the wait gives up after 10000 ms.
    Backend.await(() -> pages.getVisibility() == View.VISIBLE && pages.getText().length() > 0, 10000);
    return pdf;
  }

  @Test
  public void pdfUnitIsDownloadedAndShown() throws Exception {
    Backend.login("student01", "pass1234");
    Activity pdf = openHandout();

    assertEquals("1/1", ((TextView) pdf.findViewById(R.id.tvCommon)).getText().toString());
    assertEquals(View.GONE, pdf.findViewById(R.id.progressbar).getVisibility());
    assertEquals("加载完成", Device.toast());
    // The file is named after courseware id "2", the same id the download record is looked up by
    // below.
    File file = new File(AppConfig.downloadDir, "2.pdf");
    // ISO_8859_1 maps each byte to exactly one char, so this compares the raw first four bytes
    // with "%PDF" even when the rest of the file is binary.
    assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    DownloadPdfBean record = DownloadPdfDao.getInstance(pdf).findByCoursewareId("2");
    assertNotNull("download record", record);
    // The record is tied to course 1, the course opened in openHandout.
    assertEquals(1, record.getCourseId());
  }

  /** Once recorded, the PDF opens from its file; a file that has gone is downloaded again. */
  @Test
  public void aDownloadedPdfOpensFromItsFileUntilTheFileIsGone() throws Exception {
    Backend.login("student01", "pass1234");
    openHandout();
    File file = new File(AppConfig.downloadDir, "2.pdf");
    file.setLastModified(1000000000000L);

    openHandout();
    assertEquals("not fetched again", 1000000000000L, file.lastModified());

    // delete returning true also proves that the file existed after the second open.
    assertTrue(file.delete());
    // The download record still exists but the file does not, so this open must fetch the PDF
    // again to show the counter.
    Activity again = openHandout();
    assertTrue("fetched again", file.isFile());
    assertEquals("1/1", ((TextView) again.findViewById(R.id.tvCommon)).getText().toString());
  }
}
