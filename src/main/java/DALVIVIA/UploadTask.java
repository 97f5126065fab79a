package DALVIVIA;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

/**
 * Posts a file's raw bytes over HTTP and sends the file name and destination folder as request
 * headers. The outcome is left in PdfCapturePanel.uploadResult.
 */
public final class UploadTask extends SwingWorker {  
    private int pctComplete;
    private String uploadUrl; 
    private File uploadFile;
    private String destFolder;
    private JProgressBar progressBar;
    private static String logIndent = "     ";    
    
    /**
     * pct is added to every progress value this task sets on the bar.
     */
    public UploadTask(int pct, JProgressBar progress, String url, File file, String folder) {
        pctComplete = pct;
        uploadUrl = url;
        uploadFile = file;
        destFolder = folder;
        progressBar = progress;
        Logger.logCr("UploadTask, pctCompl: " + pctComplete
            + ", uploadURL: " + uploadUrl 
            + ", uploadFile: " + uploadFile.getPath()
            + ", destFolder: " + destFolder
            , "CR"); 
    }

    private Void uploadFile() {

        try {
            URL url;
            HttpURLConnection httpConnection;
            OutputStream outputStream;
            FileInputStream inputStream;
            int progress;

            url = new URL(this.uploadUrl);

            httpConnection = (HttpURLConnection) url.openConnection();  

            // setup request method and headers
            httpConnection.setUseCaches(false);
            httpConnection.setDefaultUseCaches(false); 
            httpConnection.setDoOutput(true);

            httpConnection.setRequestMethod("POST");
            httpConnection.setRequestProperty("fileName", uploadFile.getName()); 
            httpConnection.setRequestProperty("destFolder", destFolder); 

            outputStream = httpConnection.getOutputStream();

            inputStream = new FileInputStream(uploadFile);

            int chunkSize = 4096;  
            byte[] buffer = new byte[chunkSize];

            int bytesRead;

            Logger.log(logIndent + "Start writing data...");

            long bytesWritten = 0L;
            long fileSize = uploadFile.length();        
            double barValue = 0;

            // The percentage uses integer division and then adds the offset. With pct 50, 2048 of
            // 4096 bytes gives 2048*100/4096 = 50, so the bar reads 100. An empty file never
            // enters the loop, so fileSize is never used as a zero divisor.
            while ((bytesRead = inputStream.read(buffer)) != -1)  {
                outputStream.write(buffer, 0, bytesRead);
                bytesWritten += bytesRead;
                barValue = (bytesWritten * 100 / fileSize) + this.pctComplete;
                progress = (int)barValue;            
                progressBar.setValue(progress);
                progressBar.revalidate();	
                progressBar.repaint();	

                // This adds at least 1 ms per 4096-byte chunk, which is over a second for a 4 MB
                // file (1024 chunks).
                Thread.sleep(1);
            }

            Logger.log(logIndent + "Data was written.");

            inputStream.close();
            outputStream.close();

            // bytesRead is reused to hold the status code. Reading it completes the request after
            // the body stream is closed.
            bytesRead = httpConnection.getResponseCode();  

            if (bytesRead == HttpURLConnection.HTTP_OK) {  
                BufferedReader rsp = new BufferedReader(new InputStreamReader(httpConnection.getInputStream()));
                String response = rsp.readLine();
                Logger.log(logIndent + "Server's response: " + response);
                // A 200 reply counts as a failure only when its first line starts with this text.
                // Any other first line, or none, is treated as success.
                if (response != null && response.startsWith("ERROR: Destination folder")) {
                    PdfCapturePanel.uploadResult = response;
                    this.cancel(true); // Ends the Background Worker
                }
            } else {  
                // Cancelling marks the task, so done() keeps this error in uploadResult instead of the
                // success message.
                PdfCapturePanel.uploadResult = "ERROR: Server returned non-OK code: " + bytesRead;  
                Logger.log(logIndent + PdfCapturePanel.uploadResult);
                this.cancel(true); // Ends the Background Worker
            }

        } catch (Exception ex) {
            Logger.log(logIndent + "doInBackground() EXCEPTION: " + ex.getMessage());
            // DocSaveStateListener shows text with this prefix as an error.
            PdfCapturePanel.uploadResult = "Error Uploading File - " + ex.getMessage();
            this.cancel(true); // Ends the Background Worker
        }
        return null;
    }

    @Override
    protected final void done() { 

        // This runs after doInBackground returns. Only a run that was not cancelled replaces
        // uploadResult with the success message.
        if (!this.isCancelled())
           PdfCapturePanel.uploadResult = "File (" + uploadFile.getName() + ") has been successfully uploaded to the destination folder in the PDF Documents Server URL Repository.";

        Logger.logCr("done(), msg: " + PdfCapturePanel.uploadResult, "CR");
    }

    @Override 
    protected final Object doInBackground() { 
        return uploadFile();
    }

}
