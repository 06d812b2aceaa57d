package com.didi.speechsynthesizer.data;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the embedded speech synthesis engine (a native engine, not rebuilt here). It
 * synthesizes nothing; it answers what the app asks of it: the configuration of the voice model
 * kept at a path.
 */
public class EmbeddedSynthesizerEngine {
    /** the model's configuration file, in the model's folder */
    static final String MODEL_CONFIG_FILE = "model.conf";

    /**
     * The text of the model configuration under modelPath (a folder, or the file itself); "" when
     * there is no model there.
     */
    public static String getModelConfig(String modelPath) {
        if (modelPath == null) {
            return "";
        }
        File file = new File(modelPath);
        if (file.isDirectory()) {
            file = new File(file, MODEL_CONFIG_FILE);
        }
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // read already done
                }
            }
        }
    }
}
