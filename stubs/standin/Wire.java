package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in for the app's backend (development and tests only): the binary framing of
 * the wire protocol. Ints are 4 bytes big-endian, a string is an int byte count then UTF-8 bytes,
 * and the XOR cipher runs the key's bytes over a range from key index 0, wrapping.
 */
final class Wire {

	private Wire() {
	}

	/** XORs bytes [from, to) with the key, starting at key index 0. */
	static void xor(byte[] data, int from, int to, byte[] key) {
		for (int i = from, j = 0; i < to; i++, j = (j + 1) % key.length) {
			data[i] ^= key[j];
		}
	}

	static int compareVersions(String a, String b) {
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? number(x[i]) : 0;
			int q = i < y.length ? number(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static int number(String s) {
		try {
			return Integer.parseInt(s.replaceAll("\\D", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Sequential reader of a request; reading past the end throws IllegalArgumentException. */
	static final class In {
		final byte[] data;
		int pos;

		In(byte[] data, int pos) {
			this.data = data;
			this.pos = pos;
		}

		private void need(int n) {
			if (n < 0 || data.length - pos < n) {
				throw new IllegalArgumentException("request too short at byte " + pos);
			}
		}

		int i() {
			need(4);
			int v = ((data[pos] & 0xff) << 24) | ((data[pos + 1] & 0xff) << 16) | ((data[pos + 2] & 0xff) << 8)
					| (data[pos + 3] & 0xff);
			pos += 4;
			return v;
		}

		int b() {
			need(1);
			return data[pos++];
		}

		byte[] bytes() {
			int n = i();
			need(n);
			byte[] out = new byte[n];
			System.arraycopy(data, pos, out, 0, n);
			pos += n;
			return out;
		}

		String s() {
			return new String(bytes(), StandardCharsets.UTF_8);
		}
	}

	/** Builds a response: the head (command, sequence, request id), then the body. */
	static final class Out {
		private final ByteArrayOutputStream buf = new ByteArrayOutputStream();

		Out(int commandId, int sequenceId, int requestId) {
			i(commandId).i(sequenceId).i(requestId);
		}

		Out i(int v) {
			buf.write(v >>> 24);
			buf.write(v >>> 16);
			buf.write(v >>> 8);
			buf.write(v);
			return this;
		}

		Out b(int v) {
			buf.write(v);
			return this;
		}

		Out u16le(int v) {
			buf.write(v);
			buf.write(v >>> 8);
			return this;
		}

		Out raw(byte[] data) {
			buf.write(data, 0, data.length);
			return this;
		}

		/** An int byte count, then the bytes. */
		Out bytes(byte[] data) {
			return i(data.length).raw(data);
		}

		Out s(String s) {
			return bytes((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
		}

		int size() {
			return buf.size();
		}

		byte[] toBytes() {
			return buf.toByteArray();
		}
	}
}
