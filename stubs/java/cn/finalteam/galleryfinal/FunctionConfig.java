// Stand-in for GalleryFinal (the device's gallery and camera): the picking options; this plain gallery returns the file as it is.
package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class FunctionConfig {
    public final boolean enableCamera, enableEdit, enableCrop, enableRotate, cropSquare, forceCrop;
    public final int cropWidth, cropHeight;
    public final List<PhotoInfo> selected;

    private FunctionConfig(Builder b) {
        enableCamera = b.enableCamera;
        enableEdit = b.enableEdit;
        enableCrop = b.enableCrop;
        enableRotate = b.enableRotate;
        cropSquare = b.cropSquare;
        forceCrop = b.forceCrop;
        cropWidth = b.cropWidth;
        cropHeight = b.cropHeight;
        selected = b.selected;
    }

    public static class Builder {
        private boolean enableCamera, enableEdit, enableCrop, enableRotate, cropSquare, forceCrop;
        private int cropWidth, cropHeight;
        private List<PhotoInfo> selected = new ArrayList<PhotoInfo>();

        public Builder setEnableCamera(boolean b) {
            enableCamera = b;
            return this;
        }

        public Builder setEnableEdit(boolean b) {
            enableEdit = b;
            return this;
        }

        public Builder setEnableCrop(boolean b) {
            enableCrop = b;
            return this;
        }

        public Builder setEnableRotate(boolean b) {
            enableRotate = b;
            return this;
        }

        public Builder setCropSquare(boolean b) {
            cropSquare = b;
            return this;
        }

        public Builder setForceCrop(boolean b) {
            forceCrop = b;
            return this;
        }

        public Builder setCropWidth(int width) {
            cropWidth = width;
            return this;
        }

        public Builder setCropHeight(int height) {
            cropHeight = height;
            return this;
        }

        public Builder setSelected(List<PhotoInfo> selected) {
            if (selected != null) this.selected = selected;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(this);
        }
    }
}
