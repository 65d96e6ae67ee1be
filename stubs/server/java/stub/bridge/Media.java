/*
 * Stand-in backend for tests and runs (not the real server): the files it serves that nobody
 * uploaded. Placeholder pictures are solid PNGs drawn here, the video is a tiny MP4 shell (not
 * decodable), the APK a tiny zip; it also measures uploaded recordings (AAC in ADTS frames, or MP3).
 */
package stub.bridge;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

final class Media {
    private static final Map<String, byte[]> PICTURES = new ConcurrentHashMap<>();

    private Media() {
    }

    /** A solid picture of w x h whose colour follows from its name, so different pictures differ. */
    static byte[] png(String name, int w, int h) {
        return PICTURES.computeIfAbsent(name + "/" + w + "x" + h, key -> {
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int hue = Math.floorMod(name.hashCode() * 37, 360);
            Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), Color.HSBtoRGB(hue / 360f, 0.45f, 0.9f));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    /** An MP4 file type box, a free box naming the video, and an empty media data box. */
    static byte[] video(String name) {
        byte[] note = name.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocate(24 + 8 + note.length + 8);
        buffer.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200)
                .put("isommp41".getBytes(StandardCharsets.US_ASCII));
        buffer.putInt(8 + note.length).put("free".getBytes(StandardCharsets.US_ASCII)).put(note);
        buffer.putInt(8).put("mdat".getBytes(StandardCharsets.US_ASCII));
        return buffer.array();
    }

    /** A zip holding one text entry: enough for a download to finish. */
    static byte[] apk(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Placeholder " + name + " served by the stand-in backend.\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /**
     * Seconds of an uploaded recording: AAC in ADTS frames (as recorded by the app), 1024 samples a
     * frame at the first header's sample rate; or a constant bit rate MP3, from its first frame header; 0 if neither.
     */
    static int audioSeconds(byte[] b) {
        int[] rates1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int[] rates2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        int[] samplings = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350};
        for (int i = 0; i + 4 <= b.length; i++) {
            int header = (b[i] & 255) << 24 | (b[i + 1] & 255) << 16 | (b[i + 2] & 255) << 8 | (b[i + 3] & 255);
            int version = header >> 19 & 3, rate = header >> 12 & 15, sampling = header >> 10 & 15;
            if (header >>> 20 == 0xFFF && (header >> 17 & 3) == 0 && sampling < samplings.length) {
                int frames = 0, at = i, length;
                while (at + 7 <= b.length && (b[at] & 255) == 0xFF && (b[at + 1] & 0xF6) == 0xF0
                        && (length = (b[at + 3] & 3) << 11 | (b[at + 4] & 255) << 3 | (b[at + 5] & 255) >> 5) >= 7) {
                    frames++;
                    at += length;
                }
                return (int) Math.round(frames * 1024.0 / samplings[sampling]);
            }
            if (header >>> 21 == 0x7FF && version != 1 && (header >> 17 & 3) == 1 && rate > 0 && rate < 15 && (header >> 10 & 3) < 3) {
                return (int) Math.round((b.length - i) * 8.0 / ((version == 3 ? rates1 : rates2)[rate] * 1000));
            }
        }
        return 0;
    }
}
