package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the app's backend (development and tests only): the data set, read
 * from a text file at start. Each line is one record, fields split by '|', the first field naming
 * the kind; blank lines and lines starting with '#' are skipped. The kinds are listed at the top
 * of data.txt. Positions are level-13 pixels.
 */
final class Data {

	record Province(String code, String name) {
	}

	record City(String code, String name, boolean capital, boolean hot, String province, String guide) {
	}

	record Landmark(String city, String area, String name, int x, int y) {
	}

	record ShopType(int section, int id, String name, boolean hot) {
	}

	record Shop(String id, String city, int type, String name, String address, String phone, int x, int y,
			int kind, boolean recommendTab, boolean offerTab, String recent, String wapUrl, String introduce) {
	}

	record Detail(String shop, int style, String title, List<String> values) {
	}

	record Recommend(String shop, String title, String picture, String text) {
	}

	record Offer(String id, String shop, String title, String content, String remark, boolean needsPhone,
			String text) {
	}

	record Movie(String id, String name, int minutes, String director, String cast, String intro, String poster) {
	}

	record Cinema(String id, String city, String name, String address, String tel, int x, int y) {
	}

	record Show(String cinema, String movie, int day, List<String> times) {
	}

	record Cell(String id, String city, int x, int y) {
	}

	final Map<String, String> settings = new HashMap<>();
	final List<Province> provinces = new ArrayList<>();
	final Map<String, City> cities = new LinkedHashMap<>();
	final Map<String, List<String>> areas = new HashMap<>();
	final List<Landmark> landmarks = new ArrayList<>();
	final Map<Integer, String> sections = new LinkedHashMap<>();
	final List<ShopType> types = new ArrayList<>();
	final Map<String, Shop> shops = new LinkedHashMap<>();
	final List<Detail> details = new ArrayList<>();
	final List<Recommend> recommends = new ArrayList<>();
	final Map<String, Offer> offers = new LinkedHashMap<>();
	final List<StandIn.Comment> comments = new ArrayList<>();
	final Map<String, Movie> movies = new LinkedHashMap<>();
	final Map<String, Cinema> cinemas = new LinkedHashMap<>();
	final List<Show> shows = new ArrayList<>();
	final Map<String, Cell> cells = new HashMap<>();
	String[] notice;

	static Data load(Path file) throws IOException {
		Data d = new Data();
		int n = 0;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			n++;
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			try {
				d.add(line.split("\\|", -1));
			} catch (RuntimeException e) {
				throw new IOException(file + ":" + n + ": bad line: " + line, e);
			}
		}
		return d;
	}

	private void add(String[] f) {
		switch (f[0]) {
		case "set" -> settings.put(f[1], String.join("|", Arrays.copyOfRange(f, 2, f.length)));
		case "province" -> provinces.add(new Province(f[1], f[2]));
		case "city" -> cities.put(f[1], new City(f[1], f[2], flag(f[3]), flag(f[4]), f[5], f[6]));
		case "landmark" -> {
			landmarks.add(new Landmark(f[1], f[2], f[3], num(f[4]), num(f[5])));
			List<String> list = areas.computeIfAbsent(f[1], k -> new ArrayList<>());
			if (!list.contains(f[2])) {
				list.add(f[2]);
			}
		}
		case "section" -> sections.put(num(f[1]), f[2]);
		case "type" -> types.add(new ShopType(num(f[1]), num(f[2]), f[3], flag(f[4])));
		case "shop" -> shops.put(f[1], new Shop(f[1], f[2], num(f[3]), f[4], f[5], f[6], num(f[7]), num(f[8]),
				num(f[9]), flag(f[10]), flag(f[11]), f[12], f[13], f[14]));
		case "detail" -> details.add(new Detail(f[1], num(f[2]), f[3], List.of(f).subList(4, f.length)));
		case "recommend" -> recommends.add(new Recommend(f[1], f[2], f[3], f[4]));
		case "offer" -> offers.put(f[1], new Offer(f[1], f[2], f[3], f[4], f[5], flag(f[6]), f[7]));
		case "comment" -> comments.add(new StandIn.Comment("c" + (comments.size() + 1), f[1], f[2], num(f[3]),
				num(f[4]), f[5], f[6]));
		case "movie" -> movies.put(f[1], new Movie(f[1], f[2], num(f[3]), f[4], f[5], f[6], f[7]));
		case "cinema" -> cinemas.put(f[1], new Cinema(f[1], f[2], f[3], f[4], f[5], num(f[6]), num(f[7])));
		case "show" -> shows.add(new Show(f[1], f[2], num(f[3]), List.of(f[4].split(","))));
		case "cell" -> cells.put(f[1], new Cell(f[1], f[2], num(f[3]), num(f[4])));
		case "notice" -> notice = Arrays.copyOfRange(f, 1, 4);
		default -> throw new IllegalArgumentException("unknown kind " + f[0]);
		}
	}

	private static int num(String s) {
		return Integer.parseInt(s.trim());
	}

	private static boolean flag(String s) {
		return "1".equals(s.trim());
	}

	int setting(String key) {
		return num(settings.get(key));
	}

	/** Picture ids the data set names: detail pictures, recommendations and posters. */
	boolean isPicture(String id) {
		for (Detail d : details) {
			if (d.style() == 3 && d.values().stream().anyMatch(v -> v.startsWith(id + ":"))) {
				return true;
			}
		}
		return recommends.stream().anyMatch(r -> r.picture().equals(id))
				|| movies.values().stream().anyMatch(m -> m.poster().equals(id));
	}
}
