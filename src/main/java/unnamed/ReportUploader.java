package unnamed;

import annotations.ProjectType;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JFrame;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

import org.apache.commons.io.IOUtils;

// Класс отправляет заполненный в полях репорт на сервер
public class ReportUploader {

    private static final String errorFormat;
    private static final String blank = "";
    private static final String placeholder = "";

    private final String boundary;
    private HttpURLConnection connection;

    private OutputStream output;
    private PrintWriter writer;

    private File screenshotFile = null;



    private static String authToken;

    private static final String lineEnd;
    private static final String contentLabel;

    private static final String[] strings;

    public ReportUploader() throws IOException { // Весь набор кода ниже - по сути, формирование запроса на сабмит репорта на сервер
        Base64.Encoder encoder = Base64.getEncoder();
        String msg = authToken + strings[52];
        String b64encoded = encoder.encodeToString(msg.getBytes());

        boundary = UUID.randomUUID().toString();

        connection = (HttpURLConnection) new URL(strings[36]).openConnection();
        connection.setUseCaches(false);
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setRequestMethod(strings[61]);
        connection.setRequestProperty(strings[28], strings[8] + boundary);
        connection.setRequestProperty(strings[15], strings[23] + b64encoded);

        output = new BufferedOutputStream(connection.getOutputStream());
        writer = new PrintWriter(new OutputStreamWriter(output, StandardCharsets.UTF_8), true);
    }

    public static String fetchText() throws IOException {
        URL fetcherURL = new URL(strings[53]);
        HttpURLConnection urlConnection = (HttpURLConnection) fetcherURL.openConnection();

        urlConnection.setRequestMethod(strings[5]);

        Base64.Encoder encoder = Base64.getEncoder();

        String msg = authToken + strings[35];
        String b64encoded = encoder.encodeToString(msg.getBytes());

        urlConnection.setRequestProperty(strings[51], strings[14] + b64encoded);

        String resultStr = null;

        if (urlConnection.getResponseCode() < 400) {

            try {
                try (BufferedInputStream inputStr = new BufferedInputStream(urlConnection.getInputStream(), 1024)) {
                    try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                        IOUtils.copy(inputStr, output);
                        resultStr = output.toString(StandardCharsets.UTF_8);
                    }
                }
            } catch(IOException ioex) {
                throw new IOException(strings[41] + ioex.getMessage());
            }

        } else {
            throw new IOException(strings[39]);
        }
        return resultStr;
    }

    @ProjectType
    public void addFieldValue(String fieldName, String fieldValue) {
        if (strings[60].equals(fieldName)) {
            switch (fieldValue.hashCode()) {
                case 49:
                    if (fieldValue.equals("")) {
                        fieldValue = strings[49];
                    }
                    break;
                case 50:
                    if (fieldValue.equals("")) {
                        fieldValue = strings[43];
                    }
                    break;
                default:
                    break;
            }
        }

        Log.logger.info(strings[11], fieldName, fieldValue);

        writer.append(strings[42] + boundary).append(lineEnd);
        writer.append(strings[10] + fieldName + "").append(lineEnd);
        writer.append(strings[31] + StandardCharsets.UTF_8).append(lineEnd);
        writer.append(lineEnd);
        writer.append(fieldValue).append(lineEnd);
        writer.flush();
    }

    @ProjectType
    public void saveUserData(String key, String data) {
        if (!strings[26].equals(key)) {
            return;
        }
        if (CollectionUtils.isEmpty(data)) { // Защита от дураков - запрет на сохранение
            return;                         // невалидных данных
        }
        Log.logger.debug(strings[37], key, data);
        AppEnvironment.getInstance().setUserData(data);
    }

    @ProjectType
    public void quit() {
        BrowserPane.closeWindow();
        Log.logger.info(strings[24]);
    }

    @ProjectType
    public void openLink(String uri) {
        Log.logger.info(strings[13], uri);

        DesktopUtil.open(DesktopUtil.toUri(uri, true));
    }

    private void writeFileHeader(String fileName) {
        writer.append(strings[22] + boundary).append(strings[21]);
        writer.append(strings[6] + fileName + "").append(lineEnd);
        writer.append(strings[65] + URLConnection.guessContentTypeFromName(fileName)).append(lineEnd);
        writer.append(strings[9]).append(lineEnd);
        writer.append(lineEnd);
        writer.flush();
    }

    // Добавляет содержимое файла в тело запроса под его именем
    public boolean uploadFile(File file) {
        if (CollectionUtils.isNull(file)) {
            return false;
        }
        Boolean result = false;

        String fileName = file.getName();
        long len = file.length();

        Log.logger.info(strings[16], fileName, len);

        writeFileHeader(fileName);

        try (InputStream input = new BufferedInputStream(new FileInputStream(file), 4096)) {

            for (int i = 0; i < len; i++) {
                output.write(input.read());
            }
            output.flush();

            writer.append(lineEnd);
            writer.flush();

            result = true;

        } catch (IOException ie) {
            Log.logger.error(strings[62], ie.getMessage());
        }
        Log.logger.info(strings[64], result);

        return result;
    }

    public Boolean uploadBytes(String fileName, byte[] fileContent) {
        Boolean result = false;

        Log.logger.info(strings[27], fileName, fileContent.length);

        writeFileHeader(fileName);

        try {
            output.write(fileContent);
            output.flush();

            writer.append(lineEnd);
            writer.flush();

            result = true;

        } catch (IOException ie) {
            Log.logger.error(strings[62], ie.getMessage());
        }

        return result;
    }

    @ProjectType
    // Читает в себя JS-массив и на его основе сохраняет файл на сервер
    public Boolean addFileFromJS(String fileName, JSObject array) {
        Boolean result = false;

        Log.logger.info(strings[55], fileName);

        writeFileHeader(fileName);

        try (ByteArrayOutputStream output = new ByteArrayOutputStream(
                (int) array.getMember(strings[0])
        )) {

            for (int i = 0; i < (int) array.getMember(strings[1]); i++) {
                output.write((int) array.getSlot(i));
            }

            this.output.write(output.toByteArray());
            this.output.flush();

            writer.append(lineEnd);
            writer.flush();

            result = true;

        } catch (IOException | JSException ie) {
            Log.logger.error(strings[63], ie.getMessage());
        }
        return result;
    }

    @ProjectType
    public String postRequest() { // Заканчивает набивку буфера и отправляет запрос на сервер
        Log.logger.info(strings[46]);

        String response = blank;

        writer.flush();
        writer.append(strings[42] + boundary + strings[42]).append(lineEnd);
        writer.close();

        Boolean success = false;

        try {
            int responseCode = connection.getResponseCode();
            success = responseCode < 400;

            BufferedInputStream bis;
            if (Boolean.TRUE.equals(success)) {
                Log.logger.info(strings[17]);
                bis = new BufferedInputStream(connection.getInputStream(), 1024);
            } else {
                Log.logger.info(strings[33]);
                bis = new BufferedInputStream(connection.getErrorStream(), 1024);
            }

            try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                IOUtils.copy(bis, output);
                response = output.toString(StandardCharsets.UTF_8);
            }

            ListHost listHost = Application.getInstance().getListHost();

            if (Boolean.TRUE.equals(success)) {

                String issueID = response.split(
                        strings[59]
                        , 2
                )[1].split("", 2)[0];

                Log.logger.info(strings[58], issueID);

                listHost.showMessage(
                        strings[18] + issueID
                );

            } else {
                listHost.showMessage(strings[2] + response);
            }
        } catch (IOException e) {
            Log.logger.error(e.getMessage());
        }

        connection.disconnect();

        Map<String, List<String>> returnedHeaders = connection.getHeaderFields();

        Log.logger.info(strings[48]);
        returnedHeaders.entrySet().forEach(entry -> {
            Log.logger.info(strings[32], entry.getKey(), entry.getValue());
        });
        Log.logger.info(strings[54]);
        Log.logger.info(response);
        Log.logger.info(strings[56]);
        return Boolean.TRUE.equals(success) ?
                blank
                :
                response;
    }

    @ProjectType
    public String getScreenshot() throws Exception {
        Log.logger.info(strings[67]);
        Boolean screenCaptured = false;

        try {
            JFrame mainFrame = Application.getInstance().getFrame();
            mainFrame.setExtendedState(mainFrame.NORMAL);
            mainFrame.toFront();

            Rectangle windowRectangle = mainFrame.getBounds();
            BufferedImage screen = (new Robot()).createScreenCapture(windowRectangle);
            screenshotFile =
                    File.createTempFile(strings[4], strings[57]); // файл Скриншота
            Log.logger.info(strings[44], screenshotFile.getAbsolutePath());

            screenCaptured = BytesDecoder.writeImage(screen, screenshotFile, ImageFormat.JPG);

            mainFrame.toBack();

        } catch (IOException | AWTException e) {
            Log.logger.error(strings[50], e.getMessage());
        }
        if (Boolean.TRUE.equals(screenCaptured)) {
            Log.logger.info(strings[29]);
            return screenshotFile.getAbsolutePath();
        } else {
            Log.logger.error(strings[45]);
            screenshotFile.delete();
            screenshotFile = null;
            throw new Exception(strings[30]);
        }
    }

    @ProjectType
    public void autoloadScreen() {
        Log.logger.info(strings[47]);
        if (CollectionUtils.isNull(screenshotFile)) {
            return;
        }
        if (!screenshotFile.exists()) {
            return;
        }
        uploadFile(screenshotFile);
    }

    @ProjectType
    public void autoloadLog() throws Exception {
        // заархивировать лог и отправить его вместе с репортом
        Log.logger.info(strings[40]);

        File[] logFiles = Log.getLogFiles(2);

        File logsArchive = null;

        try (FileOutputStream output = new FileOutputStream(
                logsArchive = File.createTempFile(strings[20], strings[7])
        );
             ZipOutputStream zipOutput = new ZipOutputStream(output)
        ) {
            Log.logger.info(strings[34], logsArchive.getAbsolutePath());

            for (File log : logFiles) {
                zipOutput.putNextEntry(new ZipEntry(log.getName()));

                try (InputStream input = new BufferedInputStream(
                        new FileInputStream(log), 4096
                )) {

                    for (int i = 0; i < log.length(); i++) {
                        zipOutput.write(input.read());
                    }
                    zipOutput.flush();
                }
            }
            zipOutput.closeEntry();

            Log.logger.info(strings[19]);
        } catch (Exception ex) {
            Log.logger.error(strings[3], ex.getMessage());
            throw new Exception(strings[66]);
        }
        if (CollectionUtils.isNull(logsArchive)) {
            return;
        }
        if (!logsArchive.exists()) {
            return;
        }
        if (!uploadFile(logsArchive)) {
            return;
        }
        logsArchive.deleteOnExit();
    }

    // Расшифровка строковых констант класса
    static {
        String[] decoded = new String[68];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        int seed = 99;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 110;
                        break;
                    case 1:
                        mask = 71;
                        break;
                    case 2:
                        mask = 55;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 35;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 56;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            lastPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0011';
            position = -1;
            seed = 115;
        }
        strings = decoded;
        errorFormat = strings[62];
        lineEnd = strings[25];
        contentLabel = strings[38];
        authToken = strings[12];
    }
}
