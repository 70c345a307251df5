// The work the outside services do on an upload, done here in small for the stand-ins of this folder (it stands in
// for the services' engines: picture tracing as the SVG converters do, background removal as the matting service does,
// and speech recognition, whose answer here is the audio's timing, taken from the file, with numbered sentences).
package stubs.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class Compute {

    /** Traces the darker half of the picture's opaque pixels into one SVG path; null if it is no picture. */
    public static String traceSvg(byte[] picture) throws IOException {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(picture));
        if (img == null) {
            return null;
        }
        int w = img.getWidth();
        int h = img.getHeight();
        // Traced on a grid of at most 200 cells a side; the viewBox scales it back to the picture's size.
        double step = Math.max(1.0, Math.max(w, h) / 200.0);
        int gw = (int) Math.ceil(w / step);
        int gh = (int) Math.ceil(h / step);
        int[][] lum = new int[gh][gw];
        long sum = 0;
        int opaque = 0;
        for (int y = 0; y < gh; y++) {
            for (int x = 0; x < gw; x++) {
                int argb = img.getRGB((int) (x * step), (int) (y * step));
                if ((argb >>> 24) < 128) {
                    lum[y][x] = -1;
                    continue;
                }
                int l = (299 * ((argb >> 16) & 255) + 587 * ((argb >> 8) & 255) + 114 * (argb & 255)) / 1000;
                lum[y][x] = l;
                sum += l;
                opaque++;
            }
        }
        long mean = opaque == 0 ? 0 : sum / opaque;
        StringBuilder d = new StringBuilder();
        for (int y = 0; y < gh; y++) {
            int x = 0;
            while (x < gw) {
                if (lum[y][x] < 0 || lum[y][x] > mean) {
                    x++;
                    continue;
                }
                int start = x;
                while (x < gw && lum[y][x] >= 0 && lum[y][x] <= mean) {
                    x++;
                }
                d.append('M').append(start).append(' ').append(y).append('h').append(x - start).append("v1h-").append(x - start).append('z');
            }
        }
        return "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + w + "\" height=\"" + h + "\" viewBox=\"0 0 " + gw + " " + gh + "\">\n"
                + "<g fill=\"#000000\">\n<path d=\"" + d + "\"/>\n</g>\n</svg>\n";
    }

    /**
     * Removes the background: pixels close to the average colour of the picture's border become transparent.
     * type 0 (common) uses a middle tolerance, 1 (people) a wider, 2 (thing) a narrower one. Returns the cut-out
     * PNG and its mask PNG (white kept, black removed), or null if it is no picture.
     */
    public static byte[][] matting(byte[] picture, int type) throws IOException {
        BufferedImage img = ImageIO.read(new ByteArrayInputStream(picture));
        if (img == null) {
            return null;
        }
        int w = img.getWidth();
        int h = img.getHeight();
        long r = 0, g = 0, b = 0, n = 0;
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                    int c = img.getRGB(x, y);
                    r += (c >> 16) & 255;
                    g += (c >> 8) & 255;
                    b += c & 255;
                    n++;
                }
            }
        }
        int tol = type == 1 ? 90 : type == 2 ? 40 : 60;
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        BufferedImage mask = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int c = img.getRGB(x, y);
                int dist = Math.abs(((c >> 16) & 255) - (int) (r / n)) + Math.abs(((c >> 8) & 255) - (int) (g / n)) + Math.abs((c & 255) - (int) (b / n));
                boolean keep = (c >>> 24) >= 128 && dist > tol;
                out.setRGB(x, y, keep ? c | 0xff000000 : 0);
                mask.setRGB(x, y, keep ? 0xffffff : 0);
            }
        }
        return new byte[][]{png(out), png(mask)};
    }

    public static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** One recognised sentence: start and end in ms, and its text. */
    public static class Sentence {
        public long bg;
        public long ed;
        public String text;

        Sentence(long bg, long ed, String text) {
            this.bg = bg;
            this.ed = ed;
            this.text = text;
        }
    }

    /**
     * The "recognition" of an audio upload: a WAV file is cut at its pauses (200 ms windows quieter than a tenth of
     * its loudest), other formats into 3 s pieces of their length estimated at 128 kbit/s. Each piece becomes a
     * numbered sentence with its timing.
     */
    public static List<Sentence> recognise(byte[] audio) {
        List<long[]> spans = new ArrayList<>();
        if (audio.length > 44 && "RIFF".equals(new String(audio, 0, 4)) && "WAVE".equals(new String(audio, 8, 4))) {
            spans = wavSpans(audio);
        } else {
            long ms = audio.length * 1000L / 16000;
            for (long s = 0; s < ms; s += 3000) {
                spans.add(new long[]{s, Math.min(ms, s + 3000)});
            }
        }
        List<Sentence> out = new ArrayList<>();
        for (long[] s : spans) {
            out.add(new Sentence(s[0], s[1], "第" + (out.size() + 1) + "句"));
        }
        return out;
    }

    public static long durationMs(byte[] audio) {
        List<Sentence> s = recognise(audio);
        return s.isEmpty() ? 0 : s.get(s.size() - 1).ed;
    }

    static List<long[]> wavSpans(byte[] wav) {
        ByteBuffer bb = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        int channels = bb.getShort(22);
        int rate = bb.getInt(24);
        int bits = bb.getShort(34);
        // Finds the data chunk after the fmt chunk.
        int pos = 12;
        int dataStart = 44;
        int dataLen = wav.length - 44;
        while (pos + 8 <= wav.length) {
            int len = bb.getInt(pos + 4);
            if ("data".equals(new String(wav, pos, 4))) {
                dataStart = pos + 8;
                dataLen = Math.min(len, wav.length - dataStart);
                break;
            }
            pos += 8 + len;
        }
        int frame = Math.max(1, channels * bits / 8);
        int frames = dataLen / frame;
        int win = Math.max(1, rate / 5);
        List<Double> levels = new ArrayList<>();
        double max = 0;
        for (int f = 0; f < frames; f += win) {
            double acc = 0;
            int cnt = 0;
            for (int i = f; i < Math.min(frames, f + win); i++) {
                int at = dataStart + i * frame;
                double v = bits == 8 ? (wav[at] & 255) - 128 : bb.getShort(at);
                acc += v * v;
                cnt++;
            }
            double rms = Math.sqrt(acc / Math.max(1, cnt));
            levels.add(rms);
            max = Math.max(max, rms);
        }
        List<long[]> spans = new ArrayList<>();
        long winMs = win * 1000L / rate;
        long start = -1;
        for (int i = 0; i <= levels.size(); i++) {
            boolean loud = i < levels.size() && levels.get(i) > max / 10 && max > 0;
            if (loud && start < 0) {
                start = i * winMs;
            } else if (!loud && start >= 0) {
                spans.add(new long[]{start, Math.min(i * winMs, frames * 1000L / rate)});
                start = -1;
            }
        }
        return spans;
    }
}
