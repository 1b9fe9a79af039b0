/*
 * Holds the nine text parts of a structured name, all fixed at construction. A contact with no
 * structured-name row keeps the all-empty instance that the no-argument constructor makes.
 */
package com.elroro.fute.contact_editor.androidcontacts.entity;

/**
 * The parts of a contact's structured name; each is empty text when the contact has none.
 */
public class NameData {

    private final String fullName;
    private final String firstName;
    private final String middleName;
    private final String surname;
    private final String namePrefix;
    private final String nameSuffix;
    private final String phoneticFirst;
    private final String phoneticMiddle;
    private final String phoneticLast;

    /**
     * Gives every part empty text, so callers can use string methods on each part of a nameless
     * contact without a null check.
     */
    public NameData() {
        this("", "", "", "", "", "", "", "", "");
    }

    /**
     * All nine parameters are Strings passed by position, so swapping two of them still compiles.
     * The reader passes them in this order: display, given, middle and family name, prefix,
     * suffix, then the three phonetic parts.
     */
    public NameData(String fullName, String firstName, String middleName, String surname, String namePrefix,
                    String nameSuffix, String phoneticFirst, String phoneticMiddle, String phoneticLast) {
        this.fullName = fullName;
        this.firstName = firstName;
        this.middleName = middleName;
        this.surname = surname;
        this.namePrefix = namePrefix;
        this.nameSuffix = nameSuffix;
        this.phoneticFirst = phoneticFirst;
        this.phoneticMiddle = phoneticMiddle;
        this.phoneticLast = phoneticLast;
    }

    public String getFullName() {
        return fullName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getSurname() {
        return surname;
    }

    public String getNamePrefix() {
        return namePrefix;
    }

    public String getNameSuffix() {
        return nameSuffix;
    }

    public String getPhoneticFirst() {
        return phoneticFirst;
    }

    public String getPhoneticMiddle() {
        return phoneticMiddle;
    }

    public String getPhoneticLast() {
        return phoneticLast;
    }
}
