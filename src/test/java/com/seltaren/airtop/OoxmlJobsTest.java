package com.seltaren.airtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.seltaren.airtop.views.ShareConnectO2Activity;
import com.valroro.o2.api.IDataFragment;
import com.valroro.o2.api.O2Activity;
import com.valroro.o2.api.R;
import com.valroro.o2.document.Office2DocumentView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import formula.ByteBlock2;
import formula.DocRecordStub;
import formula.ShapeConverter;
import formula.ShapeGroup;
import formula.StringValue;
import formula.TextBuffer;
import formula.ValueSlot2;
import stub.broker.StubBroker;

/** The editor's jobs on the zipped XML documents (.docx, .xlsx, .pptx) saved on the device, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class OoxmlJobsTest {
    private StubBroker broker;

    @Before
    public void setUp() throws Exception {
        broker = AppTestSupport.broker();
    }

    @After
    public void tearDown() {
        AppTestSupport.forgetSingletons();
    }

    private static File newFile(String name) {
        File file = new File(System.getProperty("java.io.tmpdir"), "ooxml-" + System.nanoTime() + "/" + name);
        file.getParentFile().mkdirs();
        return file;
    }

    private static String types(String part, String type) {
        return "<?xml version=\"1.0\"?><Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                + "<Override PartName=\"" + part + "\" ContentType=\"" + type + "\"/></Types>";
    }

    private static String rels(String... idTypeTarget) {
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">");
        for (int i = 0; i < idTypeTarget.length; i += 3)
            s.append("<Relationship Id=\"").append(idTypeTarget[i]).append("\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/")
                    .append(idTypeTarget[i + 1]).append("\" Target=\"").append(idTypeTarget[i + 2]).append("\"/>");
        return s.append("</Relationships>").toString();
    }

    /** The document view of the editor, once the editor holds the loaded document. */
    private static Office2DocumentView documentView(ActivityController<ShareConnectO2Activity> editor) throws Exception {
        AppTestSupport.await(() -> {
            Office2DocumentView view = (Office2DocumentView) editor.get().findViewById(R.id.o2__document_view);
            return view != null && view.document != null && view.document.slide != null;
        }, 20000);
        return (Office2DocumentView) editor.get().findViewById(R.id.o2__document_view);
    }

    /** Saves through the file, as the editor's save does, and waits for the saved file to change. */
    private static void save(ActivityController<ShareConnectO2Activity> editor, File file) throws Exception {
        byte[] old = Files.readAllBytes(file.toPath());
        ((IDataFragment) editor.get().getFragmentManager().findFragmentByTag(O2Activity.DATA_FRAGMENT_TAG))
                .getCurrentFile().save(editor.get(), null);
        AppTestSupport.await(() -> !java.util.Arrays.equals(old, readQuietly(file)), 20000);
    }

    private static byte[] readQuietly(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static String text(ShapeGroup document) {
        TextBuffer buffer = new TextBuffer();
        document.store.writeText(buffer, false);
        // One line a paragraph, without the closing paragraph mark.
        return buffer.toString().replaceAll("\\r\\n?|\\n", "|").replaceAll("[|\\x00-\\x1f]+$", "");
    }

    // A .docx saved on the device opens in the word processor with its paragraphs, and an edit saved
    // from the editor is in the package when it is opened again.
    @Test
    public void savedDocxOpensEditsAndSaves() throws Exception {
        File file = newFile("letter.docx");
        EditorJobsTest.writeZip(file,
                "[Content_Types].xml", types("/word/document.xml", "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml"),
                "_rels/.rels", rels("rId1", "officeDocument", "word/document.xml"),
                "word/document.xml", "<?xml version=\"1.0\"?><w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
                        + "<w:body><w:p><w:r><w:t>Dear Alice</w:t></w:r></w:p><w:p><w:r><w:t xml:space=\"preserve\">See </w:t></w:r>"
                        + "<w:r><w:t>you</w:t></w:r></w:p></w:body></w:document>");
        ActivityController<ShareConnectO2Activity> editor = EditorJobsTest.openSaved(broker, file);
        ShapeGroup document = (ShapeGroup) documentView(editor).document.slide;
        assertEquals("Dear Alice|See you", text(document));

        document.insertText(document.getCursor(0), new StringValue("Hello. "));
        save(editor, file);
        ByteBlock2 saved = new ByteBlock2().assignData(Files.readAllBytes(file.toPath()));
        ValueSlot2 error = new ValueSlot2();
        ShapeGroup reopened = ShapeConverter.readDocument(saved, error, new DocRecordStub());
        assertTrue(String.valueOf(error.value), reopened != null);
        assertEquals("Hello. Dear Alice|See you", text(reopened));
        // A later test opens the editor again only once this one is gone.
        editor.pause().stop().destroy();
    }
}
