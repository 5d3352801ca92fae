package com.lorritor.module;

/** Request of the video proof: the face photo's file name, the text read aloud and the Base64 video. */
public class VideoUploadBean {
    public Body body = new Body();

    public static class Body {
        public String living_photo;
        public String video_text;
        public String video;
    }
}
