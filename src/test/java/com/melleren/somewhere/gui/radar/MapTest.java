package com.melleren.somewhere.gui.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.melleren.somewhere.AppTest;

import org.junit.Test;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

public class MapTest extends AppTest {

	@Test
	public void theMapAroundTheLoginPositionDrawsTheTilesItAskedForAndCachesThemByLevel() {
		startToMap();
		waitFor("the tiles drawn", () -> server.getReceivedCommands().contains(13) && placeholderPixels() == 0);
		// Central Station, where the phone's cell is, at level 11
		assertEquals(11, ui().getBl().getMapLevel());
		assertEquals(20480 / 4, MapControl.g_nLeftCornerX);
		assertTrue(cachedTiles(11) >= 12);
	}

	MapControl map() {
		return ((RadarView) activeView()).getMapControl();
	}

	/** The map's pixels that show the grey field of the "Loading" placeholder under the tiles. */
	int placeholderPixels() {
		MapControl map = map();
		Bitmap shot = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(shot));
		int[] pixels = new int[shot.getWidth() * shot.getHeight()];
		shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
		int field = map.getBmpMgr().loadingBitmap.getPixel(1, 1);
		return (int) java.util.Arrays.stream(pixels).filter(p -> p == field).count();
	}

	/** The tile files cached for a map level. */
	static long cachedTiles(int level) {
		Path folder = Paths.get("/data/data/com.melleren.somewhere/map/" + level);
		if (!Files.isDirectory(folder)) {
			return 0;
		}
		try (Stream<Path> files = Files.walk(folder)) {
			return files.filter(Files::isRegularFile).count();
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
