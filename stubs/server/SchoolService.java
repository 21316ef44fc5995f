/*
 * Stand-in for the school's ASP.NET web service (MyService.asmx) and its file folders, which can't
 * be had here. It reads school-data.txt beside it and answers each method the app calls by
 * filtering those records by the call's form parameters, in the reply forms the app parses:
 * records split by ",,," and fields by "<-#->" in one <string>, or one <string> per record in an
 * <ArrayOfString> for the screens that read it so. It serves the files under files/ for the
 * Noticeboard/, Admin/Images/Album/ and Homework/ addresses of any host, and records the push ids
 * that UpdatePlayerId sends.
 *
 * Run: java stubs/server/SchoolService.java [port] [folder of school-data.txt]   (8089, stubs/server)
 * The app reaches it through the JVM's HTTP proxy setting: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8089.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolService {

    /** method: record kind, filters (field=parameter), reply template ({n} is field n), reply form. */
    private static final String[][] METHODS = {
            {"FetchSchoolName", "org", "", "{1}<-#->{2}", "string"},
            {"FetchOrganization_Id", "org", "2=SchoolName", "{1}", "string"},
            {"GetSchool", "school", "1=Organization_Id", "{2}<-#->{3}", "string"},
            {"FetchStudentInfo", "student", "1=Organization_Id,2=Password,3=GrNo,7=SchoolName",
                    "{3}<-#->{4}<-#->{5}<-#->{6}<-#->{7}<-#->{8}<-#->{9}<-#->{10}<-#->{11}<-#->{12}<-#->{13}"
                            + "<-#->{14}<-#->{15}<-#->{16}<-#->{17}<-#->{18}<-#->{19}", "string"},
            {"GetNoticeFlag", "notice", "1=SchoolId,2=SessionId,3=StandardId,4=DivisionId", "flag", "string"},
            {"GetHomeworkFlag", "homework", "1=SchoolId,2=SessionId,3=StandardId,4=DivisionId", "flag", "string"},
            {"FetchSessionName", "session", "1=SchoolId", "{3}<-#->{2}", "string"},
            {"FetchStudentAttendance", "attendance", "1=SchoolId,2=SessionId,3=GrNo", "{4}<-#->{5}<-#->{6}", "string"},
            {"FetchExamNames", "exam", "1=SchoolId,2=SessionId,3=StandardId", "{4}", "string"},
            {"FetchExamResult", "mark", "1=SchoolId,2=SessionId,3=GrNo,4=ExamName",
                    "{5}<-#->{6}<-#->{7}<-#->{8}<-#->{9}", "string"},
            {"FetchHomeworkInfo", "homework", "1=SchoolId,2=SessionId,3=StandardId,4=DivisionId,5=Date",
                    "{5} {6}<-#->{7}<-#->{8}", "string"},
            {"FetchNoticeboardInfoNew", "notice", "1=SchoolId,2=SessionId,3=StandardId,4=DivisionId",
                    "{5} {6}<-#->{7}<-#->{8}", "string"},
            {"FetchStuBehaviour", "behaviour", "1=SchoolId,2=SessionId,3=GrNo", "{4} {5}<-#->{6}", "string"},
            {"FetchSyllabusSubject", "subject", "1=SchoolId,2=SessionId,3=StandardId", "{4}<-#->{5}<-#->", "array"},
            {"FetchSyllabusChapter", "chapter", "1=SubjectId", "{2}<-#->{3}<-#->{4}<-#->", "array"},
            {"FetchSyllabusTopic", "topic", "1=ChapterID", "{2}<-#->{3}<-#->", "array"},
            {"FetchSyllabusExercise", "exercise", "1=Organization_Id", "{2}<-#->{3}<-#->", "array"},
            {"FetchSyllabusContent", "content", "1=TopicId,2=ExerciseID", "{3}<-#->{4}<-#->", "array"},
            {"FetchAlbumList", "album", "1=Organization_Id,2=AlbumId", "{2}<-#->{3}<-#->{4}<-#->{5}<-#->", "array"},
            {"FetchContactInfo", "contact", "1=Organization_Id",
                    "{2}<-#->{3}<-#->{4}<-#->{5}<-#->{6}<-#->{7}<-#->{8}<-#->{9}<-#->{10}<-#->", "array"},
    };
    private static final Pattern FIELD = Pattern.compile("\\{(\\d+)\\}");

    private final List<String[]> records = new ArrayList<>();
    private final Path files;

    SchoolService(Path folder) throws IOException {
        files = folder.resolve("files");
        for (String line : Files.readAllLines(folder.resolve("school-data.txt"), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                records.add(line.split("\\|", -1));
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        SchoolService service = new SchoolService(Paths.get(args.length > 1 ? args[1] : "stubs/server"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", service::handle);
        server.start();
        System.out.println("School web-service stand-in on 127.0.0.1:" + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            int asmx = path.indexOf("/MyService.asmx/");
            if (asmx >= 0 && "POST".equals(exchange.getRequestMethod())) {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String reply = answer(path.substring(asmx + 16), form(body));
                send(exchange, reply == null ? 404 : 200, "text/xml; charset=utf-8",
                        (reply == null ? "Unknown method" : reply).getBytes(StandardCharsets.UTF_8));
            } else {
                Path file = file(path);
                if (file == null) {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
                    send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
                }
            }
        } finally {
            exchange.close();
        }
    }

    /** The served file for a Noticeboard/, Admin/Images/Album/ or Homework/ address, or null. */
    private Path file(String path) {
        String lower = path.toLowerCase();
        String[][] folders = {{"/noticeboard/", "Noticeboard"}, {"/admin/images/album/", "Album"}, {"/homework/", "Homework"}};
        for (String[] folder : folders) {
            int at = lower.indexOf(folder[0]);
            if (at >= 0) {
                String name = path.substring(at + folder[0].length());
                Path file = files.resolve(folder[1]).resolve(name);
                boolean plain = !name.isEmpty() && !name.contains("/") && !name.contains("..");
                return plain && Files.isRegularFile(file) ? file : null;
            }
        }
        return null;
    }

    /** The reply XML for a method and its form parameters, or null for a method it doesn't know. */
    String answer(String method, Map<String, String> params) {
        if (method.equals("UpdatePlayerId")) {
            System.out.println("UpdatePlayerId: push id " + params.get("PlayerId") + " for GR no " + params.get("GrNo")
                    + " of school " + params.get("SchoolId"));
            return string("True");
        }
        for (String[] m : METHODS) {
            if (!m[0].equals(method)) {
                continue;
            }
            List<String> rows = new ArrayList<>();
            for (String[] record : records) {
                if (record[0].equals(m[1]) && matches(record, m[2], params)) {
                    rows.add(fill(m[3], record));
                }
            }
            if (m[3].equals("flag")) {
                return string((rows.isEmpty() ? "False" : "True") + "<-#->" + rows.size());
            }
            if (m[4].equals("string")) {
                return string(String.join(",,,", rows));
            }
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ArrayOfString xmlns=\"http://tempuri.org/\">");
            for (String row : rows) {
                xml.append("<string>").append(escape(row)).append("</string>");
            }
            return xml.append("</ArrayOfString>").toString();
        }
        return null;
    }

    /** Each filter "field=Parameter" must equal the parameter, unless the call leaves it out (or asks for album 0, all). */
    private static boolean matches(String[] record, String filters, Map<String, String> params) {
        for (String filter : filters.isEmpty() ? new String[0] : filters.split(",")) {
            String[] f = filter.split("=");
            String value = params.get(f[1]);
            if (value == null || (f[1].equals("AlbumId") && value.equals("0"))) {
                continue;
            }
            int field = Integer.parseInt(f[0]);
            if (field >= record.length || !record[field].trim().equalsIgnoreCase(value.trim())) {
                return false;
            }
        }
        return true;
    }

    /** The template with {n} replaced by field n; a trailing empty field drops with its separator. */
    private static String fill(String template, String[] record) {
        Matcher m = FIELD.matcher(template);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            int field = Integer.parseInt(m.group(1));
            m.appendReplacement(out, Matcher.quoteReplacement(field < record.length ? record[field] : ""));
        }
        m.appendTail(out);
        String row = out.toString();
        return template.endsWith("}") && row.endsWith("<-#->") ? row.substring(0, row.length() - 5) : row;
    }

    private static String string(String text) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">" + escape(text) + "</string>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
