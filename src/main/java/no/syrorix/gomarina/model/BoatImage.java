/*
 * Gson-mapped boat image record whose JSON keys come from the annotations, so the "vehicleId" key
 * fills the boat id field.
 */
package no.syrorix.gomarina.model;

import com.google.gson.annotations.SerializedName;

public class BoatImage {
    @SerializedName("id")
    private int mBoatImageId;

    @SerializedName("vehicleId")
    private int mBoatId;

    @SerializedName("imageData")
    private String mImageData;

    public int getBoatId() {
        return mBoatId;
    }

    public void setBoatId(int aBoatId) {
        mBoatId = aBoatId;
    }

    public void setImageData(String aImageData) {
        mImageData = aImageData;
    }
}
