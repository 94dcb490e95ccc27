package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's backend, for development and tests only; it is not the real server. It
 * listens on 127.0.0.1, takes POST /Somewhere/portal (login 7 and update 127 plain, every other
 * command with ?ID=cmd and a token, its body XORed with the login's key), decodes each request of
 * the app's binary protocol and answers it from the small data set in data.txt, read at start:
 * searches filter and page, positions scale to the request's level (level L = level 13 >> (13 -
 * L)), map tiles and pictures are PNGs drawn for the request, new comments and feedback are kept
 * in memory. Run it alone with main (port from the first argument, 8080 by default), or in a test
 * with {@link #start(int)} and {@link #stop()}.
 */
public final class StandIn {

	/** A shop comment, from the data set or kept from a request 47; grade is the wire code, 0 (five stars) to 4. */
	public record Comment(String id, String shopId, String nickName, int grade, int expense, String dateTime,
			String content) {
	}

	/** Feedback kept from a request 141. */
	public record Feedback(String userId, String title, String content) {
	}

	private static final class Session {
		byte[] key;
		String userId;
		volatile String phone;
		volatile String city;
	}

	/** Answered as error reply 0 with this code. */
	private static final class Refusal extends RuntimeException {
		final int code;

		Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private static final byte[] LOGIN_MASK = "somewhere".getBytes(StandardCharsets.US_ASCII);
	private static final String ALNUM = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
	private static final int SEARCH_PAGE = 10, COMMENT_PAGE = 5, RECOMMEND_PAGE = 2, MOVIE_PAGE = 5;

	private final Data data;
	private final HttpServer http;
	private final ExecutorService pool;
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private final Map<String, String> userCities = new ConcurrentHashMap<>();
	private final List<Integer> received = new ArrayList<>();
	private final List<Comment> added = new ArrayList<>();
	private final List<Feedback> feedback = new ArrayList<>();
	private final AtomicInteger counter = new AtomicInteger(1000);
	private final SecureRandom random = new SecureRandom();
	private volatile String currentVersion;
	private volatile String minimumVersion;
	private volatile String refusedAccount;

	private StandIn(Data data, int port) throws IOException {
		this.data = data;
		currentVersion = data.settings.get("currentVersion");
		minimumVersion = data.settings.get("minimumVersion");
		refusedAccount = data.settings.get("refusedAccount");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/Somewhere/portal", this::handle);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "standin");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.start();
	}

	/** Starts on 127.0.0.1:port with the data file of system property standin.data, else stubs/standin/data.txt. */
	public static StandIn start(int port) throws IOException {
		return start(port, Path.of(System.getProperty("standin.data", "stubs/standin/data.txt")));
	}

	public static StandIn start(int port, Path dataFile) throws IOException {
		return new StandIn(Data.load(dataFile), port);
	}

	/** Arguments: [port (8080)] [data file]. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StandIn server = args.length > 1 ? start(port, Path.of(args[1])) : start(port);
		System.out.println("Stand-in backend on http://127.0.0.1:" + server.getPort() + "/Somewhere/portal");
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The version 127 and login compare the client's with; a newer one offers an update. */
	public void setCurrentVersion(String version) {
		currentVersion = version;
	}

	/** Logins of an older program version get error 101. */
	public void setMinimumVersion(String version) {
		minimumVersion = version;
	}

	/** Logins with this phoneOrId get error 100. */
	public void setRefusedAccount(String phoneOrId) {
		refusedAccount = phoneOrId;
	}

	/** Command ids of all requests received, in order. */
	public List<Integer> getReceivedCommands() {
		synchronized (received) {
			return new ArrayList<>(received);
		}
	}

	/** Comments kept from requests 47, in order. */
	public List<Comment> getComments() {
		synchronized (added) {
			return new ArrayList<>(added);
		}
	}

	/** Feedback kept from requests 141, in order. */
	public List<Feedback> getFeedback() {
		synchronized (feedback) {
			return new ArrayList<>(feedback);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			if (!"POST".equals(ex.getRequestMethod()) || !"/Somewhere/portal".equals(ex.getRequestURI().getPath())) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] reply = answer(ex.getRequestBody().readAllBytes());
			ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
		}
	}

	/** Decodes one request and returns the whole response, encrypted as the client decrypts it. */
	private byte[] answer(byte[] body) {
		if (body.length < 16) {
			return error(-1, 0, 0, 3, "Bad request");
		}
		Wire.In in = new Wire.In(body, 0);
		int cmd = in.i(), seq = in.i();
		in.i(); // message version
		int req = in.i();
		synchronized (received) {
			received.add(cmd);
		}
		try {
			if (cmd == 7) {
				return login(in, seq, req).toBytes();
			}
			if (cmd == 127) {
				return update(in, seq, req).toBytes();
			}
			Session s = sessions.get(in.s());
			if (s == null) {
				return error(cmd, seq, req, 2, "Not logged in");
			}
			Wire.xor(body, in.pos, body.length, s.key);
			byte[] out = command(cmd, in, s, seq, req).toBytes();
			if (cmd != 13 && cmd != 165) { // 14 and 166 go plain
				Wire.xor(out, 4, out.length, s.key);
			}
			return out;
		} catch (Refusal r) {
			return error(cmd, seq, req, r.code, r.getMessage());
		} catch (IllegalArgumentException e) {
			return error(cmd, seq, req, 3, "Bad request: " + e.getMessage());
		}
	}

	private static byte[] error(int cmd, int seq, int req, int code, String message) {
		return new Wire.Out(0, seq, req).i(code).s(message).i(cmd).toBytes();
	}

	private Wire.Out command(int cmd, Wire.In in, Session s, int seq, int req) {
		Wire.Out o = new Wire.Out(cmd == 2100 ? 2200 : cmd + 1, seq, req);
		return switch (cmd) {
		case 157 -> notes(in, o);
		case 137 -> switchCity(in, s, o);
		case 13 -> tiles(in, o);
		case 15 -> screenShops(in, s, o);
		case 29 -> search(in, s, o);
		case 35 -> address(in, o);
		case 161 -> details(in, o);
		case 31 -> recommendations(in, o);
		case 33 -> offers(in, o);
		case 41 -> comments(in, o);
		case 47 -> newComment(in, s, o);
		case 163 -> offer(in, s, o);
		case 165 -> pictures(in, o);
		case 133 -> mmsMap(in, o);
		case 97 -> locateByCell(in, o);
		case 2100 -> locateByGps(in, o);
		case 139 -> zoom(in, o);
		case 141 -> feedback(in, o);
		case 159 -> cancelBind(in, s, o);
		case 147 -> movies(in, o);
		case 155 -> cinemas(in, o);
		case 149 -> cinemasOfMovie(in, o);
		case 151 -> moviesOfCinema(in, o);
		case 153 -> playTimes(in, o);
		default -> throw new Refusal(3, "Unknown command " + cmd);
		};
	}

	// ---- login, update, notes, city data ----

	private Wire.Out login(Wire.In in, int seq, int req) {
		byte[] masked = in.bytes();
		Wire.xor(masked, 0, masked.length, LOGIN_MASK);
		String id = new String(masked, StandardCharsets.UTF_8);
		in.bytes(); // password: not checked
		String version = in.s();
		in.s(); // phone model
		in.s(); // program type
		int level = level(in.i());
		String cellId = in.s();
		in.i(); // the client's city list version: the list is always sent and the client compares
		in.s(); // imei
		if (id.equals(refusedAccount)) {
			throw new Refusal(100, "This account may not log in.");
		}
		if (Wire.compareVersions(version, minimumVersion) < 0) {
			throw new Refusal(101, "Version " + version + " is no longer supported; please update to "
					+ currentVersion + ".");
		}
		Session s = new Session();
		s.userId = id.isEmpty() ? "u" + counter.incrementAndGet() : id;
		s.phone = id.matches("\\d{5,}") ? id : "";
		Data.Cell cell = cell(cellId);
		s.city = cell != null ? cell.city() : userCities.getOrDefault(s.userId, data.settings.get("defaultCity"));
		String key = randomText(8), token = randomText(16);
		s.key = key.getBytes(StandardCharsets.US_ASCII);
		sessions.put(token, s);
		Data.City city = data.cities.get(s.city);
		int[] pos = cell != null ? new int[] { cell.x(), cell.y() } : centre(s.city);
		Wire.Out o = new Wire.Out(8, seq, req).s(key).s(setting("serverUrl")).s(token).s(s.userId)
				.i(at(pos[0], level)).i(at(pos[1], level)).s(s.phone).s(city.code()).s(city.name())
				.s(id.isEmpty() ? "Guest" : s.userId).i(data.setting("shopTypeDataVer"))
				.i(data.setting("landmarkVer")).s(city.guide()).i(data.setting("cityListVer"))
				.i(data.provinces.size());
		for (Data.Province p : data.provinces) {
			List<Data.City> list = citiesOf(p);
			o.s(p.name()).i(list.size());
			list.forEach(c -> o.s(c.code()).s(c.name()).b(c.capital() ? 1 : 0).b(c.hot() ? 1 : 0));
		}
		return o.b(Wire.compareVersions(currentVersion, version) > 0 ? 1 : 0).i(0);
	}

	private Wire.Out update(Wire.In in, int seq, int req) {
		String version = in.s();
		in.s(); // version type
		in.s(); // platform
		Wire.Out o = new Wire.Out(128, seq, req);
		if (Wire.compareVersions(currentVersion, version) > 0) {
			return o.b(1).s(setting("updateUrl").replace("{version}", currentVersion));
		}
		return o.b(0);
	}

	private Wire.Out notes(Wire.In in, Wire.Out o) {
		city(in.s());
		if (data.notice == null) {
			return o.i(0);
		}
		String open = data.provinces.stream()
				.map(p -> p.name() + ": " + citiesOf(p).stream().map(Data.City::name).collect(Collectors.joining(", ")))
				.collect(Collectors.joining("\r\n", "Open cities:\r\n", ""));
		return o.i(1).s(data.notice[0]).s(data.notice[1]).s(data.notice[2]).s(open);
	}

	private Wire.Out switchCity(Wire.In in, Session s, Wire.Out o) {
		Data.City city = city(in.s());
		in.i(); // map level: landmarks carry their own level, 13
		int shopTypeVer = in.i(), landmarkVer = in.i();
		s.city = city.code();
		userCities.put(s.userId, city.code());
		int serverLandmarkVer = data.setting("landmarkVer"), serverShopTypeVer = data.setting("shopTypeDataVer");
		o.s(city.guide()).s(city.code()).s(city.name()).i(serverLandmarkVer);
		// lists the client has at the server's version go as count 0: the client keeps its own
		List<String> areas = landmarkVer == serverLandmarkVer ? List.of()
				: data.areas.getOrDefault(city.code(), List.of());
		o.i(areas.size());
		for (String area : areas) {
			List<Data.Landmark> marks = data.landmarks.stream()
					.filter(l -> l.city().equals(city.code()) && l.area().equals(area)).toList();
			o.s(area).i(marks.size());
			marks.forEach(l -> o.s(l.name()).i(13).i(l.x()).i(l.y()));
		}
		o.i(serverShopTypeVer);
		if (shopTypeVer == serverShopTypeVer) {
			return o.i(0);
		}
		o.i(data.sections.size());
		data.sections.forEach((id, name) -> {
			List<Data.ShopType> items = data.types.stream().filter(t -> t.section() == id).toList();
			o.i(id).s(name).i(items.size());
			items.forEach(t -> o.i(t.id()).s(t.name()).b(t.hot() ? 1 : 0));
		});
		return o;
	}

	// ---- map ----

	/** "idx,x,y[,idx,x,y...]": one PNG per tile centre, as blocks of U16LE index, U16LE length, bytes. */
	private Wire.Out tiles(Wire.In in, Wire.Out o) {
		int level = level(in.i());
		String[] f = in.s().split(",");
		int n = Math.min(f.length / 3, 16);
		byte[][] png = new byte[n][];
		int length = 1;
		for (int k = 0; k < n; k++) {
			png[k] = Pictures.tile(level, number(f[3 * k + 1]), number(f[3 * k + 2]));
			length += 4 + png[k].length;
		}
		o.i(length).b(1);
		for (int k = 0; k < n; k++) {
			o.u16le(number(f[3 * k])).u16le(png[k].length).raw(png[k]);
		}
		return o;
	}

	private Wire.Out screenShops(Wire.In in, Session s, Wire.Out o) {
		int level = level(in.i()), cx = in.i(), cy = in.i(), w = in.i(), h = in.i();
		List<String> types = List.of();
		if (in.b() == 0) {
			types = Arrays.asList(in.s().split(","));
		} else {
			in.b(); // chums, friends, net friends: the data set has none
			in.b();
			in.b();
		}
		List<String> wanted = types;
		List<Data.Shop> found = data.shops.values().stream()
				.filter(p -> wanted.contains(String.valueOf(p.type())) && Math.abs(at(p.x(), level) - cx) <= w / 2
						&& Math.abs(at(p.y(), level) - cy) <= h / 2)
				.toList();
		o.s(province(s.city)).i(found.size());
		found.forEach(p -> o.b(p.kind()).b(p.recommendTab() ? 1 : 0).b(p.offerTab() ? 1 : 0).s(p.id()).s(p.name())
				.i(0).s(p.recent()).i(at(p.x(), level)).i(at(p.y(), level)));
		return o;
	}

	private Wire.Out mmsMap(Wire.In in, Wire.Out o) {
		int level = level(in.i());
		return o.bytes(Pictures.view(level, in.i(), in.i(), 200, 200));
	}

	private Wire.Out locateByCell(Wire.In in, Wire.Out o) {
		String cellId = in.s();
		int type = in.b(), level = level(in.i());
		String lon = in.s(), lat = in.s();
		int[] pos = type == 2 ? null : geo(lon, lat);
		Data.Cell cell = cell(cellId);
		if (pos == null && cell != null) {
			pos = new int[] { cell.x(), cell.y() };
		}
		if (pos == null) {
			throw new Refusal(1, "Unknown cell " + cellId);
		}
		return o.i(level).i(at(pos[0], level)).i(at(pos[1], level));
	}

	private Wire.Out locateByGps(Wire.In in, Wire.Out o) {
		int level = level(in.i());
		int[] pos = geo(in.s(), in.s());
		if (pos == null) {
			throw new Refusal(1, "Position outside the map");
		}
		return o.i(level).i(at(pos[0], level)).i(at(pos[1], level));
	}

	/** "idx,x,y[...]" at one level to the other; the client reads x = 120 - vx, y = 160 - vy. */
	private Wire.Out zoom(Wire.In in, Wire.Out o) {
		int from = level(in.i()), to = level(in.i());
		String[] f = in.s().split(",");
		int n = f.length / 3;
		o.i(to).i(1 + 10 * n).b(1);
		for (int k = 0; k < n; k++) {
			int x = number(f[3 * k + 1]), y = number(f[3 * k + 2]);
			int nx = to >= from ? x << (to - from) : x >> (from - to);
			int ny = to >= from ? y << (to - from) : y >> (from - to);
			o.u16le(number(f[3 * k])).i(120 - nx).i(160 - ny);
		}
		return o;
	}

	// ---- shops ----

	/** Type 0 searches a keyword in name, address and type name; others a shop type id. Nearest first. */
	private Wire.Out search(Wire.In in, Session s, Wire.Out o) {
		int searchType = in.b();
		String condition = in.s().trim().toLowerCase(Locale.ROOT);
		int page = in.i(), level = level(in.i()), x = in.i(), y = in.i();
		Predicate<Data.Shop> match;
		if (searchType != 0 && condition.matches("\\d+")) {
			match = p -> String.valueOf(p.type()).equals(condition);
		} else {
			match = p -> (p.name() + "\n" + p.address() + "\n" + typeName(p.type())).toLowerCase(Locale.ROOT)
					.contains(condition);
		}
		long x13 = (long) x << (13 - level), y13 = (long) y << (13 - level);
		List<Data.Shop> found = data.shops.values().stream().filter(p -> p.city().equals(s.city)).filter(match)
				.sorted(Comparator.comparingLong(p -> (p.x() - x13) * (p.x() - x13) + (p.y() - y13) * (p.y() - y13)))
				.toList();
		int pages = pages(found.size(), SEARCH_PAGE);
		page = Math.max(1, Math.min(page, pages));
		List<Data.Shop> shown = slice(found, page, SEARCH_PAGE);
		o.s(province(s.city)).i(found.size()).i(shown.size());
		shown.forEach(p -> o.s(p.name()).s(p.id()).s(p.address()).s(p.phone()).i(at(p.x(), level))
				.i(at(p.y(), level)).b(p.kind()).b(p.recommendTab() ? 1 : 0).b(p.offerTab() ? 1 : 0));
		return o.i(page).i(pages);
	}

	/** Reads the shop id and the level, x, y that shop requests carry. */
	private Data.Shop shopOf(Wire.In in) {
		String id = in.s();
		in.i();
		in.i();
		in.i();
		return shop(id);
	}

	private Wire.Out address(Wire.In in, Wire.Out o) {
		Data.Shop p = shopOf(in);
		return o.s(p.name()).s(p.address()).s(p.phone()).s(p.wapUrl()).s(p.introduce());
	}

	/** The text Tools.desINI parses: one [ItemN] section per item, then key=value lines. */
	private Wire.Out details(Wire.In in, Wire.Out o) {
		Data.Shop p = shopOf(in);
		List<Data.Detail> items = data.details.stream().filter(d -> d.shop().equals(p.id())).toList();
		if (items.isEmpty()) {
			items = List.of(new Data.Detail(p.id(), 1, "About", List.of(p.introduce())));
		}
		StringBuilder ini = new StringBuilder();
		for (int i = 0; i < items.size(); i++) {
			Data.Detail d = items.get(i);
			ini.append("[Item").append(i + 1).append("]\r\nStyle=").append(d.style()).append("\r\nTitle=")
					.append(d.title()).append("\r\n");
			if (d.style() == 1) {
				ini.append("Content=").append(d.values().get(0)).append("\r\n");
			} else if (d.style() == 2) {
				ini.append("LinkURL=").append(d.values().get(0)).append("\r\n");
			} else {
				ini.append("ImgCount=").append(d.values().size()).append("\r\n");
				for (int k = 0; k < d.values().size(); k++) {
					String[] pic = d.values().get(k).split(":", 2);
					ini.append("Img_").append(k + 1).append("_ID=").append(pic[0]).append("\r\nImg_").append(k + 1)
							.append("_Dec=").append(pic[1]).append("\r\n");
				}
			}
		}
		return o.i(items.size()).s(ini.toString());
	}

	private Wire.Out recommendations(Wire.In in, Wire.Out o) {
		String id = in.s();
		int page = in.i();
		in.i();
		in.i();
		in.i();
		Data.Shop p = shop(id);
		List<Data.Recommend> all = data.recommends.stream().filter(r -> r.shop().equals(p.id())).toList();
		int pages = pages(all.size(), RECOMMEND_PAGE);
		page = Math.max(1, Math.min(page, pages));
		List<Data.Recommend> shown = slice(all, page, RECOMMEND_PAGE);
		o.s(all.isEmpty() ? p.name() : all.get(0).title()).i(shown.size());
		shown.forEach(r -> o.bytes(Pictures.picture(r.picture(), 160, 120)).s(r.text()));
		return o.i(page).i(pages);
	}

	private Wire.Out offers(Wire.In in, Wire.Out o) {
		Data.Shop p = shopOf(in);
		List<Data.Offer> list = data.offers.values().stream().filter(f -> f.shop().equals(p.id())).toList();
		o.s(province(p.city())).i(list.size());
		for (Data.Offer f : list) {
			o.s(f.id()).s(f.title()).s(f.content());
			if (f.remark().isEmpty()) {
				o.b(0);
			} else {
				o.b(1).s(f.remark());
			}
		}
		return o;
	}

	/** Status 0 for an unknown offer, 1 when the offer needs a bound phone and none is, else 2 and the text. */
	private Wire.Out offer(Wire.In in, Session s, Wire.Out o) {
		Data.Offer f = data.offers.get(in.s());
		in.s(); // province
		if (f == null) {
			return o.b(0).i(0);
		}
		if (f.needsPhone() && s.phone.isEmpty()) {
			return o.b(1).i(0);
		}
		return o.b(2).s(f.text());
	}

	/** Kept comments first, newest first, then those of the data set. */
	private Wire.Out comments(Wire.In in, Wire.Out o) {
		String id = in.s();
		int page = in.i();
		in.i();
		in.i();
		in.i();
		Data.Shop p = shop(id);
		List<Comment> all = new ArrayList<>();
		synchronized (added) {
			added.stream().filter(c -> c.shopId().equals(p.id())).forEach(c -> all.add(0, c));
		}
		data.comments.stream().filter(c -> c.shopId().equals(p.id())).forEach(all::add);
		int pages = pages(all.size(), COMMENT_PAGE);
		page = Math.max(1, Math.min(page, pages));
		List<Comment> shown = slice(all, page, COMMENT_PAGE);
		o.i(shown.size());
		shown.forEach(c -> o.s(c.shopId()).s(c.nickName()).b(c.grade()).i(c.expense()).s(c.dateTime()).s(c.content()));
		return o.i(page).i(pages);
	}

	private Wire.Out newComment(Wire.In in, Session s, Wire.Out o) {
		String id = in.s();
		int grade = in.b(), expense = in.i();
		String content = in.s();
		in.i();
		in.i();
		in.i();
		shop(id);
		if (content.isBlank() || grade < 0 || grade > 4) {
			return o.b(0);
		}
		Comment c = new Comment("n" + counter.incrementAndGet(), id, s.userId, grade, expense,
				new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), content);
		synchronized (added) {
			added.add(c);
		}
		return o.b(1).s(c.id());
	}

	/** Pictures the data set names; other ids are left out. */
	private Wire.Out pictures(Wire.In in, Wire.Out o) {
		in.b(); // module
		int n = in.i();
		List<String> ids = new ArrayList<>();
		for (int k = 0; k < n; k++) {
			String id = in.s();
			if (data.isPicture(id)) {
				ids.add(id);
			}
		}
		o.i(ids.size());
		ids.forEach(id -> o.s(id).bytes(Pictures.picture(id, 96, 72)));
		return o;
	}

	// ---- feedback, binding ----

	private Wire.Out feedback(Wire.In in, Wire.Out o) {
		String userId = in.s(), content = in.s(), title = in.s();
		synchronized (feedback) {
			feedback.add(new Feedback(userId, title, content));
		}
		return o.b(0);
	}

	private Wire.Out cancelBind(Wire.In in, Session s, Wire.Out o) {
		String loginId = in.s();
		if (s.phone.isEmpty()) {
			return o.b(0).s("No phone is bound to " + loginId + ".");
		}
		s.phone = "";
		return o.b(1).s("The phone bound to " + loginId + " was released.");
	}

	// ---- movies ----

	private boolean shows(String cinema, String movie, int day) {
		return data.shows.stream().anyMatch(sh -> sh.cinema().equals(cinema) && sh.movie().equals(movie) && sh.day() == day);
	}

	private Wire.Out movies(Wire.In in, Wire.Out o) {
		Data.City city = city(in.s());
		int day = in.b(), page = in.i();
		List<Data.Movie> all = data.movies.values().stream().filter(m -> data.cinemas.values().stream()
				.anyMatch(c -> c.city().equals(city.code()) && shows(c.id(), m.id(), day))).toList();
		int pages = pages(all.size(), MOVIE_PAGE);
		page = Math.max(1, Math.min(page, pages));
		List<Data.Movie> shown = slice(all, page, MOVIE_PAGE);
		o.i(page).i(pages).i(shown.size());
		shown.forEach(m -> o.s(m.id()).s(m.name()).i(m.minutes()));
		return o;
	}

	private Wire.Out cinemas(Wire.In in, Wire.Out o) {
		Data.City city = city(in.s());
		int page = in.i();
		return cinemaPage(o, data.cinemas.values().stream().filter(c -> c.city().equals(city.code())).toList(), page);
	}

	private Wire.Out cinemasOfMovie(Wire.In in, Wire.Out o) {
		Data.City city = city(in.s());
		int day = in.b();
		Data.Movie m = data.movies.get(in.s());
		int page = in.i();
		if (m == null) {
			throw new Refusal(1, "No such movie");
		}
		List<Data.Cinema> all = data.cinemas.values().stream()
				.filter(c -> c.city().equals(city.code()) && shows(c.id(), m.id(), day)).toList();
		o.bytes(Pictures.picture(m.poster(), 120, 160)).s(m.director()).s(m.cast()).s(m.intro());
		return cinemaPage(o, all, page);
	}

	private static Wire.Out cinemaPage(Wire.Out o, List<Data.Cinema> all, int page) {
		int pages = pages(all.size(), MOVIE_PAGE);
		page = Math.max(1, Math.min(page, pages));
		List<Data.Cinema> shown = slice(all, page, MOVIE_PAGE);
		o.i(page).i(pages).i(shown.size());
		shown.forEach(c -> o.s(c.id()).s(c.name()));
		return o;
	}

	private Wire.Out moviesOfCinema(Wire.In in, Wire.Out o) {
		in.s(); // city: the cinema has its own
		int level = level(in.i()), day = in.b();
		Data.Cinema c = cinema(in.s());
		int page = in.i();
		List<Data.Movie> all = data.movies.values().stream().filter(m -> shows(c.id(), m.id(), day)).toList();
		int pages = pages(all.size(), MOVIE_PAGE);
		page = Math.max(1, Math.min(page, pages));
		List<Data.Movie> shown = slice(all, page, MOVIE_PAGE);
		o.s(c.address()).s(c.tel()).i(at(c.x(), level)).i(at(c.y(), level)).i(page).i(pages).i(shown.size());
		shown.forEach(m -> o.s(m.id()).s(m.name()));
		return o;
	}

	private Wire.Out playTimes(Wire.In in, Wire.Out o) {
		in.s(); // city
		int day = in.b();
		Data.Cinema c = cinema(in.s());
		String movie = in.s();
		int level = level(in.i());
		if (!data.movies.containsKey(movie)) {
			throw new Refusal(1, "No such movie");
		}
		List<String> times = data.shows.stream()
				.filter(sh -> sh.cinema().equals(c.id()) && sh.movie().equals(movie) && sh.day() == day)
				.flatMap(sh -> sh.times().stream()).toList();
		o.s(c.address()).s(c.tel()).i(at(c.x(), level)).i(at(c.y(), level)).i(times.size());
		times.forEach(o::s);
		return o;
	}

	// ---- helpers ----

	private String setting(String key) {
		return data.settings.get(key).replace("{port}", String.valueOf(getPort()));
	}

	private List<Data.City> citiesOf(Data.Province p) {
		return data.cities.values().stream().filter(c -> c.province().equals(p.code())).toList();
	}

	private Data.City city(String code) {
		Data.City c = data.cities.get(code);
		if (c == null) {
			throw new Refusal(1, "No such city " + code);
		}
		return c;
	}

	private Data.Shop shop(String id) {
		Data.Shop p = data.shops.get(id);
		if (p == null) {
			throw new Refusal(1, "No such shop " + id);
		}
		return p;
	}

	private Data.Cinema cinema(String id) {
		Data.Cinema c = data.cinemas.get(id);
		if (c == null) {
			throw new Refusal(1, "No such cinema " + id);
		}
		return c;
	}

	private String province(String city) {
		return data.cities.get(city).province();
	}

	private String typeName(int type) {
		return data.types.stream().filter(t -> t.id() == type).map(Data.ShopType::name).findFirst().orElse("");
	}

	/** A city's centre: its first landmark. */
	private int[] centre(String city) {
		Data.Landmark l = data.landmarks.stream().filter(m -> m.city().equals(city)).findFirst().orElseThrow();
		return new int[] { l.x(), l.y() };
	}

	/** The cell of "mcc,mnc,lac,cid[,type]", or null. */
	private Data.Cell cell(String cellId) {
		String[] f = cellId.split(",");
		return f.length < 4 ? null : data.cells.get(String.join(",", Arrays.copyOf(f, 4)));
	}

	/** The level-13 position of a longitude and latitude by the setting geo (lon0|lat0|pixels per degree), or null. */
	private int[] geo(String lon, String lat) {
		try {
			String[] g = data.settings.get("geo").split("\\|");
			double scale = Double.parseDouble(g[2]);
			long x = Math.round((Double.parseDouble(lon) - Double.parseDouble(g[0])) * scale);
			long y = Math.round((Double.parseDouble(g[1]) - Double.parseDouble(lat)) * scale);
			return x < 0 || y < 0 || x >= 1 << 24 || y >= 1 << 24 ? null : new int[] { (int) x, (int) y };
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private String randomText(int n) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(ALNUM.charAt(random.nextInt(ALNUM.length())));
		}
		return b.toString();
	}

	private static int level(int level) {
		if (level < 1 || level > 13) {
			throw new Refusal(1, "No map level " + level);
		}
		return level;
	}

	/** A level-13 coordinate at the level. */
	private static int at(int v13, int level) {
		return v13 >> (13 - level);
	}

	private static int number(String s) {
		return Integer.parseInt(s.trim());
	}

	private static int pages(int count, int size) {
		return Math.max(1, (count + size - 1) / size);
	}

	private static <T> List<T> slice(List<T> all, int page, int size) {
		return all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
	}
}
