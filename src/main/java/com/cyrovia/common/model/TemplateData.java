/*
 * Holds a heading, a template name and a boolean flag, all set in the constructor and each
 * changeable through a setter.
 */
package com.cyrovia.common.model;

public class TemplateData {
    private String heading;
    private String templateName;
    private boolean isflag;

    public TemplateData(String heading, String templateName, boolean isflag) {
        this.heading = heading;
        this.templateName = templateName;
        this.isflag = isflag;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    /**
     * Named isIsflag because the field itself is called isflag and the boolean getter adds the is
     * prefix on top.
     */
    public boolean isIsflag() {
        return isflag;
    }

    public void setIsflag(boolean isflag) {
        this.isflag = isflag;
    }


}
