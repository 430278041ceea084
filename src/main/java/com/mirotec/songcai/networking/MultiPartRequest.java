/*
 * Declares how a multipart request takes and exposes named text fields and named file parts.
 */
package com.mirotec.songcai.networking;

import java.io.File;
import java.util.Map;

public interface MultiPartRequest {
    void addStringUpload(String name, final String value);
    void addFileUpload(String param, final File file);

    Map<String, String> getStringUploads();
    Map<String, File> getFileUploads();
}
