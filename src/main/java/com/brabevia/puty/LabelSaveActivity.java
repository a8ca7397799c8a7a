/*
 * Saves the label being edited, under a name the user types, and hands the outcome back to the
 * launching screen. The confirm click fixes an id (the current one from MainActivity or a new
 * UUID) and checks the name against the database. It then writes the label as XML, records a
 * database row, and writes a PNG preview, all named by that id. The static lbLabel and bmpBitmap
 * are read here, so they must be set before this screen starts. Any exception along the way shows
 * a failure toast and closes the screen without a result.
 */
package com.brabevia.puty;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brabevia.core.SqliteHelper;
import com.brabevia.label.element;
import com.brabevia.label.label;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class LabelSaveActivity extends Activity {

    /**
     * Static, so other screens set it before launch; it is cleared only after a successful save,
     * and stays set on failure or cancel.
     */
    public static label lbLabel = null;
    public static Bitmap bmpBitmap;

    @SuppressLint("ShowToast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_labelsave);
        final EditText labelNameEditText = (EditText) this.findViewById(R.id.editText21);
        // The name box starts with MainActivity.labelName.
        labelNameEditText.setText(MainActivity.labelName);
        ImageView rebackView = (ImageView) this.findViewById(R.id.reback);
        rebackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LabelSaveActivity.this.finish();
            }
        });
        LinearLayout leftLayout = (LinearLayout) this.findViewById(R.id.left);
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty labelId marks a label that has never been saved; it gets a fresh UUID
                // below, so its files and row get a new id.
                String lid = MainActivity.labelId;
                String labelName = labelNameEditText.getText().toString().trim();
                if (labelName.length() == 0) {
                    Toast.makeText(MainActivity.AppMainActivity,
                            R.string.Please_enter_a_label_name, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (lid.length() == 0) {

                        lid = UUID.randomUUID().toString();
                    }

                    String[] result = SqliteHelper
                            .GetLabelInfo(labelName);
                    // The name is accepted if the lookup finds nothing, or if its first entry
                    // equals this id. For example, resaving label id X as "Box" is allowed when
                    // "Box" already maps to X, but is refused when it maps to some other id Y.
                    if (result[0] == null || result[0].length() <= 0
                            || result[0].equals(lid)) {

                        File destDir = new File(MainActivity.contentPathString
                                + "/BrabeViaPrinter/labels/");
                        if (!destDir.exists()) {
                            destDir.mkdirs();
                        }

                        // The XML path depends only on the id, so saving the same label again
                        // writes over its earlier file.
                        String pathString = MainActivity.contentPathString
                                + "/BrabeViaPrinter/labels/" + lid + ".xml";
                        File file = new File(pathString);
                        if (!file.exists()) {
                            // A failure here is only logged; opening the stream at the next step
                            // then fails and reaches the catch below.
                            try {
                                file.createNewFile();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        FileOutputStream fos = null;
                        try {
                            XmlSerializer xmlSerializer = XmlPullParserFactory
                                    .newInstance().newSerializer();

                            // Opening the stream truncates any earlier XML for this id before it
                            // is rewritten.
                            fos = new FileOutputStream(file);
                            xmlSerializer.setOutput(fos, "UTF-8");
                            xmlSerializer.startDocument("utf-8", true);
                            xmlSerializer.startTag(null, "label");

                            // Public fields of the label, its print info and each element are written as tags
                            xmlSerializer.startTag(null, "header");
                            // getFields returns every public field, inherited ones included, and
                            // each becomes a tag named after the field. Primitive float and int
                            // fields come back boxed from Field.get, so they are written as text.
                            // A field of any other type, or a null one, gives an empty tag.
                            Class<? extends label> c = lbLabel.getClass();
                            Field[] fs = c.getFields();
                            for (Field v : fs) {
                                xmlSerializer.startTag(null, v.getName());
                                Object obj = v.get(lbLabel);
                                if (obj instanceof Float
                                        || obj instanceof Integer
                                        || obj instanceof String) {
                                    xmlSerializer.text(obj.toString());
                                }
                                xmlSerializer.endTag(null, v.getName());
                            }
                            xmlSerializer.endTag(null, "header");

                            xmlSerializer.startTag(null, "printinfo");
                            Class<?> pc = lbLabel.Printinfo
                                    .getClass();
                            Field[] pfs = pc.getFields();
                            for (Field v : pfs) {
                                xmlSerializer.startTag(null, v.getName());
                                Object obj = v.get(lbLabel.Printinfo);
                                if (obj instanceof Float
                                        || obj instanceof Integer
                                        || obj instanceof String) {
                                    xmlSerializer.text(obj.toString());
                                }
                                xmlSerializer.endTag(null, v.getName());
                            }
                            xmlSerializer.endTag(null, "printinfo");
                            xmlSerializer.startTag(null, "elements");
                            // Each element's tag carries its type as an attribute, and then holds
                            // the element's public fields written the same way as the header.
                            for (element elem : lbLabel.GetElements()) {
                                xmlSerializer
                                        .startTag(null, "element")
                                        .attribute(null, "type",
                                                String.valueOf(elem.type));
                                Class<? extends element> ec = elem.getClass();
                                Field[] efs = ec.getFields();
                                for (Field v : efs) {
                                    xmlSerializer.startTag(null, v.getName());
                                    Object obj = v.get(elem);
                                    if (obj instanceof Float
                                            || obj instanceof Integer
                                            || obj instanceof String) {
                                        xmlSerializer.text(obj.toString());
                                    }
                                    xmlSerializer.endTag(null, v.getName());
                                }
                                xmlSerializer.endTag(null, "element");
                            }
                            xmlSerializer.endTag(null, "elements");
                            xmlSerializer.endTag(null, "label");
                            xmlSerializer.endDocument();

                            // The casts drop the fractions. For example, Width 50.7 and Height
                            // 30.2 give "50×30".
                            String labelsize = String.valueOf((int) lbLabel.Width)
                                    + "×" + String.valueOf((int) lbLabel.Height);
                            // The database row is written before the preview. If save() then
                            // throws, the XML and the row are already in place, even though the
                            // failure toast is shown.
                            SqliteHelper.Save(lid, labelName, labelsize, lbLabel.rate, pathString);

                            // The preview PNG is written last. Its own I/O errors reach the
                            // failure toast below.
                            save(lid);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failure closes the screen without setResult, so the caller
                            // receives RESULT_CANCELED.
                            Toast.makeText(LabelSaveActivity.this,
                                    R.string.Save_label_failed, Toast.LENGTH_SHORT)
                                    .show();

                            LabelSaveActivity.this.finish();
                            return;
                        } finally {
                            // The finally block runs on both paths, including before the early
                            // return above, so the XML stream is closed either way.
                            try {
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The caller reads these extras to learn the id, the name and the XML path
                        // of the saved label.
                        Intent i = new Intent();
                        i.putExtra("action", "edit");
                        i.putExtra("lid", lid);
                        i.putExtra("lname", labelName);
                        i.putExtra("xpath", pathString);
                        LabelSaveActivity.this.setResult(RESULT_OK, i);
                        // Clearing the static label keeps a finished label from being picked up by
                        // a later launch of this screen.
                        lbLabel = null;
                        LabelSaveActivity.this.finish();

                    } else {
                        Toast.makeText(MainActivity.AppMainActivity,
                                R.string.label_name_already_exists, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without setting a result, the same as the reback button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

    /**
     * Writes bmpBitmap as id.png next to the XML, deleting any old preview first. It clears
     * isNotSave only once the image has been written and the stream closed. I/O errors are logged
     * and rethrown, so the click handler's catch shows the failure toast. PNG is lossless, so the
     * quality value 90 has no effect on the image.
     */
    void save(String id) throws IOException {
        try {
            String path = MainActivity.contentPathString
                    + "/BrabeViaPrinter/labels/";
            File pFile = new File(path);
            if (!pFile.exists()) {
                pFile.mkdirs();
            }

            File file = new File(path, id + ".png");
            if (file.exists()) {
                file.delete();
            }

            FileOutputStream out = new FileOutputStream(file);
            bmpBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            // Reached only when compress, flush and close have all finished without throwing.
            MainActivity.currentLabel.lb.isNotSave = false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }
}
