/*
 * Groups stateless static helpers: null-tolerant conversions, UTF-8 Base64, a SOAP error envelope,
 * file reading and lookup of the data/sukl certificate folder under the parent of user.dir. Only
 * the logger is shared, so the methods can be called in any order.
 */
package cz.jalmenex.eneschopenkaserver.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.util.HtmlUtils;

public class TextUtils {

    private static final Logger logger = LoggerFactory.getLogger(TextUtils.class);

    public static String NulltoString(Object object){
        return Objects.isNull(object)?"":object.toString();
    }

    public static Integer NulltoInteger(Object object){
        // Null gives -1; "42" gives 42; non-numeric text throws NumberFormatException.
        return Objects.isNull(object)?-1:Integer.parseInt(NulltoString(object));
    }

    /**
     * The reverse of NulltoString: an empty string becomes null, but a null argument throws
     * NullPointerException.
     */
    public static Object StringToNull(String str){
        return str.isEmpty()?null:str;
    }

    public static String RCBezLom(String RC){
        return Objects.isNull(RC)?"":RC.replace("/","");
    }

    public static String base64Encode(String toEncode){
        return Objects.isNull(toEncode)?"":Base64.getEncoder().encodeToString(toEncode.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Text that is not valid Base64 throws IllegalArgumentException; the decoded bytes are read as
     * UTF-8, matching base64Encode.
     */
    public static String base64Decode(String toDecode){
        return Objects.isNull(toDecode)?"":new String(Base64.getDecoder().decode(toDecode), StandardCharsets.UTF_8);
    }

    /**
     * The separator is added only when srcText already has content: ("", "A") gives "A"; ("A",
     * "B") gives "A | B".
     */
    public static String appendText(String srcText, String constText){
        return srcText.isEmpty()?srcText+constText:srcText+" | "+constText;
    }

    public static boolean isNullOrEmpty(String str){
        return Objects.isNull(str) || str.isEmpty();
    }

    /**
     * The three placeholders are filled in order: result code, error subcode, description.
     */
    public static String MakeXMLError(String VysledekKod, String ChybaSubKod, String ChybaPopis){
        // The three values are escaped (& < > " '), so any description stays well-formed XML.
        String XMLErrStr =  "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ikrmess=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Header/><soapenv:Body><ikrmess:AplikacniStatus><ikrmess:VysledekKod>%s</ikrmess:VysledekKod><ikrmess:VysledekDetail><ikrmess:ChybaSubKod>%s</ikrmess:ChybaSubKod><ikrmess:Popis>%s</ikrmess:Popis></ikrmess:VysledekDetail></ikrmess:AplikacniStatus></soapenv:Body></soapenv:Envelope>";
        return String.format(XMLErrStr, HtmlUtils.htmlEscape(VysledekKod, "UTF-8"), HtmlUtils.htmlEscape(ChybaSubKod, "UTF-8"), HtmlUtils.htmlEscape(ChybaPopis, "UTF-8"));
    }

    public static String ReadFromFile(String FilePath) throws IOException{
        Path path = Paths.get(FilePath);
        try (Stream<String> lines = Files.lines(path)) {
            // Lines are rejoined with "\n", so Windows line ends become "\n" and a final newline
            // is dropped.
            return lines.collect(Collectors.joining("\n"));
        }
    }

    /**
     * Returns the canonical folder path, or an empty string when the folder does not exist.
     */
    public static String GetCertPath() throws IOException{
        String cgmServerPath = Paths.get(System.getProperty("user.dir")).getParent().toString();
        Path path = Paths.get(cgmServerPath, "data", "sukl");
        String pathStr = "";
        if(Files.exists(path)) pathStr = path.toRealPath().toString();
        return pathStr;
    }

    /**
     * Unlike GetCertPath, this throws if the folder is missing. It returns the first .pfx file's
     * name without its extension, e.g. server.pfx gives server. listFiles has no defined order, so
     * with several files the pick is not fixed.
     */
    public static String GetCertFileName() throws IOException{
        List<String> results = new ArrayList<>();
        String pathStr = Paths.get(System.getProperty("user.dir") + "/..", "data/sukl").toRealPath().toString();
        File[] files = new File(pathStr).listFiles((dir, name) -> name.endsWith(".pfx"));
        logger.info("CERTSEARCH: "+pathStr);
        for (File file : files) {
            if (file.isFile()) {
                results.add(file.getName());
                logger.info("CERTSEARCH-FILE: "+file.getName());
            }
        }
        logger.info("CERTSEARCH-SIZE: "+results.size());
        String fileNameWithoutExt = "";
        if(results.size()>0) fileNameWithoutExt = FilenameUtils.getBaseName(results.get(0));
        return fileNameWithoutExt;
    }

    /**
     * Encodes to UTF-8 bytes and decodes them with the platform default charset, so the result
     * equals the input only when that default is UTF-8.
     */
    public static String toUTF(String Str) {
        return new String(Str.getBytes(StandardCharsets.UTF_8));
    }

}
