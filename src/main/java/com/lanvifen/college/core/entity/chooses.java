/*
 * Plain holder for the four answer options of a question, labelled A to D, each an OptionBean set
 * through the constructor or replaced later through its setter.
 */
package com.lanvifen.college.core.entity;

//选项实体，包含ABCD
public class chooses {
    private OptionBean A;
    private OptionBean B;
    private OptionBean C;
    private OptionBean D;

    public chooses(OptionBean a, OptionBean b, OptionBean c, OptionBean d) {
        A = a;
        B = b;
        C = c;
        D = d;
    }

    /**
     * No-argument construction is open only inside this class and leaves all four options null.
     */
    private chooses() {
    }

    public OptionBean getA() {
        return A;
    }

    public OptionBean getB() {
        return B;
    }

    public OptionBean getC() {
        return C;
    }

    public OptionBean getD() {
        return D;
    }

    public void setA(OptionBean a) {
        A = a;
    }

    public void setB(OptionBean b) {
        B = b;
    }

    public void setC(OptionBean c) {
        C = c;
    }

    public void setD(OptionBean d) {
        D = d;
    }
}
