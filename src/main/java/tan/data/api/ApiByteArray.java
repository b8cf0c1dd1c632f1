/*
 * Binary body with a MIME type that also reports a file name; the two-argument constructor names
 * it image.png.
 */
package tan.data.api;

import retrofit.mime.TypedByteArray;

public class ApiByteArray extends TypedByteArray {
    private String fileName;

    public ApiByteArray(String mimeType, byte[] bytes) {
        super(mimeType, bytes);
        fileName = "image.png";
    }

    public ApiByteArray(String mimeType, String fileName, byte[] bytes) {
        super(mimeType, bytes);
        this.fileName = fileName;
    }

    @Override
    public String fileName() {
        return fileName;
    }
}
