/*
 * Robolectric tests that drive the app's pickers and check what each choice puts into the editor
 * or the menu. The pickers covered are ThumbnailActivity's tabbed tile grid, the font list dialog
 * and the PoetryActivity list. Helpers open a picker from a button, tap a tab and then a tile by
 * index, and render stickers or image views to bitmaps. Those bitmaps are compared pixel for pixel
 * with asset files decoded directly, so results depend on the order in which the asset folders are
 * listed. The entries helper adds a one-file asset package before opening a list, so the line
 * parsing of quotes and poetry can be checked on known text.
 */
package com.zendetro.funnymemescreator;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.loader.ResourcesLoader;
import android.content.res.loader.ResourcesProvider;
import android.graphics.*;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.xiaopo.flying.sticker.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.*;
import java.time.Duration;
import java.util.*;
import java.util.zip.*;

public class PickerTest extends AppTest {

    /**
     * Each call clicks the button again and takes the ThumbnailActivity that next reports, so
     * every pick in a test works on a fresh picker.
     */
    private static ThumbnailActivity picker(Activity from, int button) {
        click(from, button);
        return next(from, ThumbnailActivity.class);
    }

    /**
     * The first child of horizontal_menu holds the tabs in order, so tab i is its i-th child.
     */
    private static View item(ThumbnailActivity picker, int i) {
        return ((ViewGroup) ((ViewGroup) picker.findViewById(R.id.horizontal_menu)).getChildAt(0)).getChildAt(i);
    }

    /**
     * In these tests tile 0 comes before the folder's files and tile n stands for file n-1 of the
     * listing. For example, tap(picker, 1, 2) on templates is checked against
     * second("templates/Funny"), the file at index 1 of the Funny folder.
     */
    private static ThumbnailActivity tap(ThumbnailActivity picker, int page, int tile) {
        item(picker, page).performClick();
        // Idling after the tab click lets the pager switch pages, so the fragment for that page
        // exists before it is looked up.
        idle();
        // The tag "android:switcher:<viewpager id>:<page>" is the one FragmentPagerAdapter gives
        // the fragment of each page.
        GridView grid = picker.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView().findViewById(R.id.gvContents);
        // The tile index also serves as the click position and the id.
        grid.performItemClick(grid.getChildAt(tile), tile, tile);
        idle();
        return picker;
    }

    private static View tapRow(ListView list, int i) {
        // The row is built straight from the adapter rather than taken from laid-out children, and
        // it is returned so its text can be checked.
        View row = list.getAdapter().getView(i, null, list);
        list.performItemClick(row, i, i);
        idle();
        return row;
    }

    private static String[] list(String folder) throws Exception {
        // The order of this listing decides which file second() returns and which tile stands for
        // it.
        return RuntimeEnvironment.getApplication().getAssets().list(folder);
    }

    private static Bitmap second(String folder) throws Exception {
        // This is the file at index 1, which tile 2 of its tab shows.
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(folder + "/" + list(folder)[1]));
    }

    private static Bitmap bitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    private static Bitmap render(Sticker sticker) {
        // The bitmap has the sticker's own size, so sameAs in the tests also checks width and
        // height.
        Bitmap bitmap = bitmap(sticker.getWidth(), sticker.getHeight());
        sticker.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static Bitmap sticker(Activity editor) {
        return render(((StickerView) editor.findViewById(R.id.sticker_view)).getCurrentSticker());
    }

    private static ImageView image(Activity editor) {
        return editor.findViewById(R.id.cakeImageView);
    }

    /** The centre pixel once the image has faded in. */
    private static int centre(ImageView view) throws Exception {
        // The pixel comes from the second draw, made after the main looper has run one second
        // further; the first frame is drawn over.
        awaitImage(view);
        Bitmap bitmap = bitmap(view.getWidth(), view.getHeight());
        view.draw(new Canvas(bitmap));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.draw(new Canvas(bitmap));
        return centre(bitmap);
    }

    private static int centre(Bitmap bitmap) {
        // Integer division takes the lower middle on even sizes, so a 4 x 4 bitmap gives pixel (2,
        // 2).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void templateOrGalleryTileOpensEditor() throws Exception {
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        var menu = start(MenuActivity.class, new Intent().putExtra("start", false));
        var picker = picker(menu, R.id.tempBtn);
        ViewPager pager = picker.findViewById(R.id.viewpager);
        // Clicking a tab moves the pager, and moving the pager selects only the matching tab; both
        // directions are checked.
        item(picker, 2).performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertTrue(item(picker, 1).isSelected() && !item(picker, 2).isSelected());
        deliver(menu, tap(picker, 1, 2));
        assertEquals(centre(second("templates/Funny")), centre(image(next(menu, StylishTextActivity.class))));
        // Tile 0 of tab 0 opens the editor with no image set.
        deliver(menu, tap(picker(menu, R.id.tempBtn), 0, 0));
        assertNull(image(next(menu, StylishTextActivity.class)).getDrawable());
    }

    @Test
    public void shapeTileOrCroppedImageBecomesSticker() throws Exception {
        var editor = openBlankEditor();
        // Tab 3 is Emoji in the shapes folder order, and tile 2 stands for its second file.
        deliver(editor, tap(picker(editor, R.id.btnShapes), 3, 2));
        assertTrue(sticker(editor).sameAs(second("shapes/Emoji")));
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A 600 x 400 red pick becomes a 300 x 300 red sticker, so the image is cut and scaled to
        // a square. Because it is all one colour, the check does not depend on which part is kept.
        var picker = tap(picker(editor, R.id.btnShapes), 4, 0);
        pickImage(picker, Color.RED, 600, 400);
        deliver(editor, picker);
        Bitmap red = bitmap(300, 300);
        red.eraseColor(Color.RED);
        assertTrue(sticker(editor).sameAs(red));
    }

    @Test
    public void fontFromListIsApplied() throws Exception {
        var editor = openBlankEditor();
        click(editor, R.id.btnAddText);
        ((EditText) editor.findViewById(R.id.nameEditText)).setText("Meme time");
        click(editor, R.id.btnTextDone);
        click(editor, R.id.btnFontEnglish);
        ListView fonts = ((AlertDialog) ((DialogFragment) editor.getSupportFragmentManager()
                .findFragmentByTag("fontPicker")).getDialog()).getListView();
        // The row index is the font's position in the asset listing; a missing file would give -1.
        View row = tapRow(fonts, Arrays.asList(list("fonts/english")).indexOf("DejaVuSansMono.ttf"));
        assertEquals("Meme time", ((TextView) row.findViewById(R.id.tvFontItem)).getText().toString());
        // The expected sticker is built the same way from the same text and font, so sameAs checks
        // both size and pixels.
        var expected = new TextSticker(editor);
        expected.setText("Meme time");
        expected.setTypeface(Typeface.createFromAsset(editor.getAssets(), "fonts/english/DejaVuSansMono.ttf"));
        expected.resizeText();
        assertTrue(sticker(editor).sameAs(render(expected)));
    }

    @Test
    public void poetryEntryIsAppendedToInput() {
        var editor = openBlankEditor();
        EditText input = editor.findViewById(R.id.nameEditText);
        input.setText("Hi");
        click(editor, R.id.btnPoetry);
        var poetry = next(editor, PoetryActivity.class);
        ListView list = poetry.findViewById(R.id.lvContent);
        String entry = (String) list.getItemAtPosition(2);
        tapRow(list, 2);
        deliver(editor, poetry);
        // The chosen entry is added after the existing text with one space between them.
        assertEquals("Hi " + entry, input.getText().toString());
    }

    @Test
    public void backgroundTemplateOrPickedImage() throws Exception {
        var editor = openBlankEditor();
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(editor, R.id.btnBackground);
        deliver(editor, tap(picker(editor, R.id.btnTemplates), 0, 0));
        // Tile 0 leads to the image chooser, so a 40 x 40 blue pick becomes the background.
        pickImage(editor, Color.BLUE, 40, 40);
        assertEquals(Color.BLUE, centre(image(editor)));
        click(editor, R.id.btnBackground);
        deliver(editor, tap(picker(editor, R.id.btnTemplates), 0, 2));
        assertEquals(centre(second("templates/Fawad")), centre(image(editor)));
    }

    @Test
    public void tabsNameFoldersAndTilesReturnPaths() throws Exception {
        // The first segment of each path is the asset root passed as "parent", and the rest are
        // the expected tab names in order. For example, templates gives tabs Fawad, Funny and
        // Misc, and tab 0 is templates/Fawad.
        for (String parent : new String[]{"templates/Fawad/Funny/Misc", "shapes/Fawad/Funny/Misc/Emoji/Mood"}) {
            String[] tabs = parent.split("/");
            var picker = start(ThumbnailActivity.class, new Intent().putExtra("parent", tabs[0]));
            for (int i = 1; i < tabs.length; i++) {
                String folder = tabs[0] + "/" + tabs[i];
                String[] files = list(folder);
                assertEquals(tabs[i], item(picker, i - 1).getContentDescription());
                TextView label = (TextView) ((ViewGroup) item(picker, i - 1)).getChildAt(1);
                // The label must fit on one line and be at least as wide as its text measures.
                assertTrue(label.getLineCount() == 1 && label.getWidth() >= label.getPaint().measureText(tabs[i]));
                // Tile files.length is the last tile, and it returns the asset path of the
                // folder's last file under "ImageNam".
                assertEquals(folder + "/" + files[files.length - 1],
                        shadowOf(tap(picker, i - 1, files.length)).getResultIntent().getStringExtra("ImageNam"));
            }
        }
    }

    private static List<String> entries(Activity editor, int button, String file, String text) throws Exception {
        File apk = File.createTempFile("assets", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/" + file));
            out.write(text.getBytes());
        }
        var loader = new ResourcesLoader();
        // Robolectric opens the path as an APK; its assets come first
        loader.addProvider(ResourcesProvider.loadFromDirectory(apk.getPath(), null));
        RuntimeEnvironment.getApplication().getResources().addLoaders(loader);
        click(editor, button);
        ListView list = next(editor, PoetryActivity.class).findViewById(R.id.lvContent);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) entries.add((String) list.getItemAtPosition(i));
        // Sorting makes the checks independent of the order in which the list shows its entries.
        Collections.sort(entries);
        return entries;
    }

    @Test
    public void quotesTakeLinesPoetryPairsThemDroppingOddLast() throws Exception {
        var editor = openBlankEditor();
        // Quotes: the lines " b", "" and "a " are trimmed to "b", "" and "a", and the blank line
        // is kept as an empty entry. Sorted, they read "", "a", "b".
        assertEquals(Arrays.asList("", "a", "b"), entries(editor, R.id.btnQuotes, "fawad.txt", " b\n\na \n"));
        // Poetry: the trimmed lines a, b, "", c, d are joined in pairs to give "a\nb" and "\nc",
        // and the odd d is dropped. "\nc" sorts first because a line break comes before "a".
        assertEquals(Arrays.asList("\nc", "a\nb"), entries(editor, R.id.btnPoetry, "funny.txt", "a\n b \n\nc\nd\n"));
    }
}
