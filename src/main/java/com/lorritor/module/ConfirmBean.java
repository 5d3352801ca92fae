package com.lorritor.module;

/** Request of the confirm step: the name the user confirmed or edited. */
public class ConfirmBean {
    public Body body = new Body();

    public static class Body {
        public String id_name;
    }
}
