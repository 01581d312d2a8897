// Stand-in for the carrier's REST backend, for tests and the README's start command.
// This file: what the stand-in serves outside /api/ (web pages opened in the app, images) and the
// small PDF files it hands out as contract summaries.
package backend;

import backend.Http.Req;
import backend.Http.Res;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

final class Pages {

    /** A transparent 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");

    private Pages() {
    }

    /** Any other GET: an image for image paths, a PDF for .pdf, else an HTML page echoing the request. */
    static Res page(Req req, State state) {
        String path = "/" + req.path;
        String lower = path.toLowerCase();
        if (lower.matches(".*\\.(png|jpe?g|gif|webp)")) {
            return new Res(200, "image/png", PNG);
        }
        if (lower.endsWith(".pdf")) {
            return new Res(200, "application/pdf", pdf(List.of("Dokument", path)));
        }
        State.Session session = state.webSession(req.query.get("token"));
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html lang=\"de\"><head><meta charset=\"utf-8\">")
                .append("<meta name=\"viewport\" content=\"width=device-width\"><title>").append(escape(path))
                .append("</title></head>\n<body>\n<h1>").append(escape(path)).append("</h1>\n");
        html.append("<p id=\"session\">").append(session == null ? "Nicht angemeldet"
                : "Angemeldet: " + escape(state.accounts.get(session.msisdn).name) + " (" + session.msisdn + ")")
                .append("</p>\n<dl id=\"query\">\n");
        for (Map.Entry<String, String> parameter : req.query.entrySet()) {
            html.append("<dt>").append(escape(parameter.getKey())).append("</dt><dd>")
                    .append(escape(parameter.getValue())).append("</dd>\n");
        }
        html.append("</dl>\n<p>Seite des lokalen Test-Servers.</p>\n</body></html>\n");
        return new Res(200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A one-page PDF showing the lines in Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 16 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        byte[] content = text.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
            "<< /Length " + content.length + " >>\nstream\n" + new String(content, StandardCharsets.ISO_8859_1) + "\nendstream",
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int xrefStart = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + xrefStart + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        out.writeBytes(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
