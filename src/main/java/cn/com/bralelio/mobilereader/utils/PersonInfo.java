/*
 * Plain holder for one card holder's data: text fields as strings, the raw frame, and an optional
 * fingerprint block. Every field starts null and changes only through its setter. Nothing checks
 * or copies the values, so the arrays passed in and handed out are the same objects.
 */
package cn.com.bralelio.mobilereader.utils;

/**
 * The card holder's data as IDCardUtil reads it from a frame.
 */
public class PersonInfo {
    /**
     * The frame the data were read from, stored as given, so later changes to that array show
     * here.
     */
    private byte[] packetData;
    /**
     * Keeps the card's padding spaces; FrameTest trims it before comparing.
     */
    private String name;
    /**
     * Comes as text; in FrameTest the card code "2" gives "女".
     */
    private String sex;
    /**
     * In FrameTest the card code "03" gives "回".
     */
    private String nation;
    private String birthday;
    private String address;
    private String idNumber;
    private String issueAuthority;
    private String termBegin;
    private String termEnd;
    /**
     * Null when the frame is too short to hold one. In FrameTest a 2320-byte frame gives 1024
     * bytes and a 1295-byte frame gives none.
     */
    private byte[] fingerPrint;

    public byte[] getPacketData() {
        return packetData;
    }

    public void setPacketData(byte[] packetData) {
        this.packetData = packetData;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getIssueAuthority() {
        return issueAuthority;
    }

    public void setIssueAuthority(String issueAuthority) {
        this.issueAuthority = issueAuthority;
    }

    public String getTermBegin() {
        return termBegin;
    }

    public void setTermBegin(String termBegin) {
        this.termBegin = termBegin;
    }

    public String getTermEnd() {
        return termEnd;
    }

    public void setTermEnd(String termEnd) {
        this.termEnd = termEnd;
    }

    public byte[] getFingerPrint() {
        return fingerPrint;
    }

    public void setFingerPrint(byte[] fingerPrint) {
        this.fingerPrint = fingerPrint;
    }
}
