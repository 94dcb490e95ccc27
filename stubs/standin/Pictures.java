package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

/**
 * Part of the stand-in for the app's backend (development and tests only): plain PNGs made on
 * request. A map tile is a 120x160 field in a colour of its level, shaded by tile parity, with
 * grid lines every 60/80 pixels of the map plane, a darker border and its x,y written in a small
 * built-in pixel font (no system fonts needed). Pictures are a solid colour from their id.
 */
final class Pictures {

	static final int TILE_W = 120;
	static final int TILE_H = 160;

	private static final String GLYPHS = "0123456789,-L";
	private static final String[] FONT = {
			"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
			"111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111",
			"000000000010100", "000000111000000", "100100100100111" };

	private Pictures() {
	}

	/** The tile whose centre is (x, y) on the plane of the level. */
	static byte[] tile(int level, int x, int y) {
		BufferedImage img = new BufferedImage(TILE_W, TILE_H, BufferedImage.TYPE_INT_RGB);
		plane(img, level, x - TILE_W / 2, y - TILE_H / 2);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(levelColour(level, 0.55f)));
		g.drawRect(0, 0, TILE_W - 1, TILE_H - 1);
		g.dispose();
		text(img, x + "," + y, 4, 4, 0x202020);
		text(img, "L" + level, 4, 18, 0x202020);
		return png(img);
	}

	/** A w x h view of the plane centred on (x, y), with a red cross at the centre (the MMS map). */
	static byte[] view(int level, int x, int y, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		plane(img, level, x - w / 2, y - h / 2);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.RED);
		g.fillRect(w / 2 - 8, h / 2 - 1, 17, 3);
		g.fillRect(w / 2 - 1, h / 2 - 8, 3, 17);
		g.dispose();
		text(img, x + "," + y, 4, 4, 0x202020);
		return png(img);
	}

	/** A solid picture in a colour taken from its id, with a lighter disc and a border. */
	static byte[] picture(String id, int w, int h) {
		float hue = (id.hashCode() & 0xffff) / 65536f;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(Color.HSBtoRGB(hue, 0.6f, 0.75f)));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(Color.HSBtoRGB(hue, 0.3f, 0.95f)));
		g.fillOval(w / 4, h / 4, w / 2, h / 2);
		g.setColor(Color.DARK_GRAY);
		g.drawRect(0, 0, w - 1, h - 1);
		g.dispose();
		return png(img);
	}

	private static int levelColour(int level, float brightness) {
		return Color.HSBtoRGB((level * 0.07f) % 1f, 0.25f, brightness) & 0xffffff;
	}

	/** Paints the plane from (left, top) of the level: shade by tile parity, then grid lines. */
	private static void plane(BufferedImage img, int level, int left, int top) {
		int light = levelColour(level, 0.95f);
		int dark = levelColour(level, 0.87f);
		int grid = levelColour(level, 0.75f);
		for (int j = 0; j < img.getHeight(); j++) {
			int gy = top + j;
			for (int i = 0; i < img.getWidth(); i++) {
				int gx = left + i;
				int rgb = ((Math.floorDiv(gx, TILE_W) + Math.floorDiv(gy, TILE_H)) & 1) == 0 ? light : dark;
				if (Math.floorMod(gx, TILE_W / 2) == 0 || Math.floorMod(gy, TILE_H / 2) == 0) {
					rgb = grid;
				}
				img.setRGB(i, j, rgb);
			}
		}
	}

	/** Writes digits, ',', '-' and 'L' at twice the font's 3x5 size. */
	private static void text(BufferedImage img, String s, int x, int y, int rgb) {
		for (char c : s.toCharArray()) {
			int k = GLYPHS.indexOf(c);
			for (int bit = 0; k >= 0 && bit < 15; bit++) {
				if (FONT[k].charAt(bit) == '1') {
					for (int d = 0; d < 4; d++) {
						int px = x + (bit % 3) * 2 + (d & 1);
						int py = y + (bit / 3) * 2 + (d >> 1);
						if (px < img.getWidth() && py < img.getHeight()) {
							img.setRGB(px, py, rgb);
						}
					}
				}
			}
			x += 8;
		}
	}

	private static byte[] png(BufferedImage img) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
