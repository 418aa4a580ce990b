/*
 * Four flags telling whether content exists in Chinese, Malay, Tamil and English; each stays false
 * until filled from outside, since the class has no setters.
 */
package com.ixberel.brandcode.msgmodel;

public class TranslationModel {

    private boolean chinese;
    private boolean malay;
    private boolean tamil;
    private boolean english;

    public TranslationModel() {
    }

    public boolean hasChinese() {
        return chinese;
    }

    public boolean hasMalay() {
        return malay;
    }

    public boolean hasTamil() {
        return tamil;
    }

    public boolean hasEnglish() {
        return english;
    }
}
