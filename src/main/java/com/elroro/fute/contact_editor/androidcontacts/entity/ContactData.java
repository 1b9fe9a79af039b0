/*
 * Holds one contact as read from the device. The five identity values are fixed at construction.
 * Everything else is filled in afterwards, through the setters or by adding to the lists that the
 * getters return. A reader builds the object from the contact's own row, sets the account from its
 * raw contact, and then adds or replaces fields one data row at a time, so item order is simply
 * the order of those additions. Only phoneList can be swapped for another list; the other lists
 * remain the same objects for the object's whole life.
 */
package com.elroro.fute.contact_editor.androidcontacts.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact of the device with all its fields. Lists start empty, and the name and organization
 * start with empty parts, so that no field is null unless it is set so.
 */
public class ContactData {

    private final int contactId;
    private final String lookupKey;
    private final String compositeName;
    private final boolean isFavorite;
    private final long lastModificationDate;
    /**
     * Null until setAccountName is called, unlike the text fields below, which start as empty
     * text.
     */
    private String accountName;
    private String accountType;
    private String note = "";
    private String nickName = "";
    private String sipAddress = "";
    private NameData nameData = new NameData();
    private Organization organization = new Organization("", "");
    /**
     * Not final, unlike the other lists, so that a caller can hand over a whole list of numbers
     * through setPhoneList.
     */
    private List<PhoneNumber> phoneList = new ArrayList<>();
    private final List<LabeledItem> emailList = new ArrayList<>();
    private final List<LabeledItem> addressesList = new ArrayList<>();
    private final List<LabeledItem> imAddressesList = new ArrayList<>();
    private final List<LabeledItem> relationsList = new ArrayList<>();
    private final List<LabeledItem> specialDatesList = new ArrayList<>();
    private final List<String> websitesList = new ArrayList<>();
    private final List<Group> groupList = new ArrayList<>();

    public ContactData(int contactId, String lookupKey, String compositeName, boolean isFavorite,
                       long lastModificationDate) {
        this.contactId = contactId;
        this.lookupKey = lookupKey;
        this.compositeName = compositeName;
        this.isFavorite = isFavorite;
        this.lastModificationDate = lastModificationDate;
    }

    public int getContactId() {
        return contactId;
    }

    public String getLookupKey() {
        return lookupKey;
    }

    public String getCompositeName() {
        return compositeName;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public long getLastModificationDate() {
        return lastModificationDate;
    }

    /** Whether the contact's photo was changed: never, as nothing here changes photos. */
    public boolean getUpdatedBitmap() {
        return false;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSipAddress() {
        return sipAddress;
    }

    public void setSipAddress(String sipAddress) {
        this.sipAddress = sipAddress;
    }

    public NameData getNameData() {
        return nameData;
    }

    public void setNameData(NameData nameData) {
        this.nameData = nameData;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    /**
     * Returns the live list rather than a copy, so the reader adds each phone row to it directly.
     * If setPhoneList was given a fixed-size list, adding to it throws.
     */
    public List<PhoneNumber> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(List<PhoneNumber> phoneList) {
        this.phoneList = phoneList;
    }

    /**
     * Like the other list getters, this returns the field itself, which is how the reader fills
     * it; the list can be changed but not replaced.
     */
    public List<LabeledItem> getEmailList() {
        return emailList;
    }

    public List<LabeledItem> getAddressesList() {
        return addressesList;
    }

    public List<LabeledItem> getImAddressesList() {
        return imAddressesList;
    }

    public List<LabeledItem> getRelationsList() {
        return relationsList;
    }

    public List<LabeledItem> getSpecialDatesList() {
        return specialDatesList;
    }

    public List<String> getWebsitesList() {
        return websitesList;
    }

    public List<Group> getGroupList() {
        return groupList;
    }
}
