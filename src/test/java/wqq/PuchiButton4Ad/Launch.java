/*
 * Runs the launcher activity through its full setup lifecycle, counts the bubbles in TopView's
 * rows and how many are shown, and prints both counts. It then draws the window's decor view into
 * a bitmap and writes it as a PNG file.
 */
package wqq.PuchiButton4Ad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (mvn -q test -Dtest=Launch): runs the launcher activity in Robolectric as the device
 * would, prints what the board holds and saves the window as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		TableLayout top = (TableLayout) main.findViewById(R.id.TopView);
		int bubbles = 0;
		int shown = 0;
		for (int numRow = 0; numRow < top.getChildCount(); ++numRow) {
			TableRow row = (TableRow) top.getChildAt(numRow);
			// bubbles is counted in the loop header, so it counts every child, while shown counts
			// only those whose isShown is true.
			for (int numButton = 0; numButton < row.getChildCount(); ++numButton, ++bubbles) {
				if (row.getChildAt(numButton).isShown()) {
					++shown;
				}
			}
		}
		System.out.println("Board: " + top.getChildCount() + " rows, " + bubbles + " bubbles, " + shown + " shown");

		View decor = main.getWindow().getDecorView();
		// createBitmap throws if the laid-out decor has zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The target directory must exist, or FileOutputStream throws; the try block closes the
		// stream even when compress fails.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality value 100 has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window saved as target/screen.png");
	}
}
