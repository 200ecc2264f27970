/*
 * Files the stand-in server makes up: solid-colour PNGs (the hue from the key's id), a one-page PDF, an MP4-typed
 * file of a given size, and the APK of a version (a zip with a manifest).
 */
package server;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Media {
    private Media() {
    }

    static byte[] png(String key, int width, int height) {
        int w = Math.max(1, Math.min(width, 1024));
        int h = Math.max(1, Math.min(height, 1024));
        // The hue steps by the golden ratio from one id (the key's last number) to the next, so neighbours differ.
        Matcher number = Pattern.compile("(\\d{1,9})\\D*$").matcher(key);
        long id = number.find() ? Long.parseLong(number.group(1)) : key.hashCode();
        int rgb = Color.HSBtoRGB((float) (id * 0.6180339887 % 1), 0.6f, 0.8f);
        byte red = (byte) (rgb >> 16);
        byte green = (byte) (rgb >> 8);
        byte blue = (byte) rgb;
        byte[] pixels = new byte[h * (1 + w * 3)];
        int at = 0;
        for (int y = 0; y < h; y++) {
            pixels[at++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                pixels[at++] = red;
                pixels[at++] = green;
                pixels[at++] = blue;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(pixels);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        byte[] header = new byte[13];
        putInt(header, 0, w);
        putInt(header, 4, h);
        header[8] = 8; // bits per channel
        header[9] = 2; // RGB
        chunk(png, "IHDR", header);
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] length = new byte[4];
        putInt(length, 0, data.length);
        out.write(length, 0, 4);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.write(name, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        byte[] sum = new byte[4];
        putInt(sum, 0, (int) crc.getValue());
        out.write(sum, 0, 4);
    }

    private static void putInt(byte[] bytes, int at, int value) {
        bytes[at] = (byte) (value >>> 24);
        bytes[at + 1] = (byte) (value >>> 16);
        bytes[at + 2] = (byte) (value >>> 8);
        bytes[at + 3] = (byte) value;
    }

    /** A one-page PDF that shows the title (ASCII only). */
    static byte[] pdf(String title) {
        String text = title.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)").replaceAll("[^\\x20-\\x7e]", "?");
        String content = "BT /F1 18 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int k = 0; k < objects.length; k++) {
            offsets[k] = pdf.length();
            pdf.append(k + 1).append(" 0 obj\n").append(objects[k]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** An ftyp box and a free box holding the label, padded to size bytes. */
    static byte[] mp4(String label, int size) {
        byte[] text = label.getBytes(StandardCharsets.UTF_8);
        int length = Math.max(size, 32 + text.length);
        byte[] file = new byte[length];
        putInt(file, 0, 24);
        System.arraycopy("ftypisom".getBytes(StandardCharsets.US_ASCII), 0, file, 4, 8);
        putInt(file, 12, 512);
        System.arraycopy("isommp41".getBytes(StandardCharsets.US_ASCII), 0, file, 16, 8);
        putInt(file, 24, length - 24);
        System.arraycopy("free".getBytes(StandardCharsets.US_ASCII), 0, file, 28, 4);
        System.arraycopy(text, 0, file, 32, text.length);
        return file;
    }

    static byte[] apk(String versionName, int versionCode) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nVersion-Name: " + versionName + "\nVersion-Code: " + versionCode + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("Stand-in package for version " + versionName + " (" + versionCode + ").\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
