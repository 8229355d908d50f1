/*
 * Keeps four settings (locale file path, decimal count, tax rate, quantity) in memory and persists
 * them in an RMS record store as one string record each. load reads records 1 to 4 in that order
 * into the fields and, if the store cannot be read, writes the current values back with save. save
 * deletes the whole store and re-adds the four records in the same order that load expects.
 * hasStore only probes whether the store exists.
 */
package com.sonyericsson.converter;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 *
 * SettingsStore is the class holding things like localization and number of decimals shown
 *
 */
public final class SettingsStore {

  public static int defaultDecimals = 5;
  private String localeFile = "/en-UK.txt";
  private int decimals = SettingsStore.defaultDecimals;
  private double taxRate = 10.0;
  private int quantity = 2;

  /**
   * The same store name is used by every method.
   */
  private String storeName = "converter_rms";

  public final boolean hasStore() {
    RecordStore rs = null;
    try {
      // Opening without create throws if the store is absent, so reaching the close means it
      // exists; it is closed at once because only existence is tested.
      rs = RecordStore.openRecordStore(storeName, false);
      rs.closeRecordStore();
    }
    catch (RecordStoreException rse) {
      System.out.println("Settings: RecordStore does not exist");
      return false;
    }
    System.out.println("Settings: RecordStore already exists");
    return true;
  }


  public final void save(String localeFile, int decimals, double taxRate, int quantity) {
    System.out.println("Settings: writing to RMS!");
    System.out.println("  passed params= "+localeFile+", "+decimals);
    RecordStore rs = null;
    try {
      // Deleting first makes the re-added records get IDs 1 to 4 in a fresh store, matching load;
      // on first run the delete throws and is ignored.
      RecordStore.deleteRecordStore(storeName);
      System.out.println("  Deleted existing RecordStore");
    }
    catch (RecordStoreException rse) {
      System.out.println("  Tried to delete RecordStore in Settings.set(), but it did not exist.");
      System.out.println("  Therefore assuming FIRST APPLICATION RUN!");
    }

    try {
      rs = RecordStore.openRecordStore(storeName, true);
      byte[] recordBytes = localeFile.getBytes();
      rs.addRecord(recordBytes, 0, recordBytes.length);
      // Each field is updated only after its record is added, so a failure midway leaves later
      // fields at their old values.
      this.localeFile = localeFile;
      String decimalsStr = Integer.toString(decimals);
      recordBytes = decimalsStr.getBytes();
      rs.addRecord(recordBytes, 0, recordBytes.length);
      this.decimals = decimals;
      String taxRateStr = Double.toString(taxRate);
      recordBytes = taxRateStr.getBytes();
      rs.addRecord(recordBytes, 0, recordBytes.length);
      this.taxRate = taxRate;
      String quantityStr = Integer.toString(quantity);
      recordBytes = quantityStr.getBytes();
      rs.addRecord(recordBytes, 0, recordBytes.length);
      this.quantity = quantity;
      rs.closeRecordStore();
    }
    catch (RecordStoreException rse) {
      System.out.println("  RecordStoreException adding records");
      rse.printStackTrace();
    }
    System.out.println("Wrote to recordstore ("+this.localeFile+", "+this.decimals+")");
  } // end save()


  public final void load() {
    System.out.println("Reading from recordstore to Settings (should only happen once at startup!)");
    RecordStore rs = null;
    try {
      System.out.println("Trying to open record store");
      rs = RecordStore.openRecordStore(storeName, false);
      byte[] b = new byte[48];
      // trim drops the zero bytes left in the 48-byte buffer, e.g. "/en-UK.txt" fills 10 bytes and
      // 38 zeros are removed.
      rs.getRecord(1, b, 0);
      System.out.println("  Record 1 read as : "+new String(b).trim());
      localeFile = new String(b).trim();
      // This two-byte buffer holds a decimal count of one or two digits, such as "5" or "10".
      b = new byte[2];
      rs.getRecord(2, b, 0);
      System.out.println("  Record 2 read as : "+new String(b).trim());
      decimals = Integer.parseInt(new String(b).trim());
      b = new byte[48];
      rs.getRecord(3, b, 0);
      System.out.println("  Record 3 read as : "+new String(b).trim());
      taxRate = Double.parseDouble(new String(b).trim());
      b = new byte[48];
      rs.getRecord(4, b, 0);
      System.out.println("  Record 4 read as : "+new String(b).trim());
      quantity = Integer.parseInt(new String(b).trim());
      rs.closeRecordStore();
    }
    catch (RecordStoreException e) {
      System.out.println("An exception occured when reading settings. Using default settings.");
      try {
        if (rs != null) rs.closeRecordStore();
      }
      catch (RecordStoreException rse) {
      }
      // Fields read before the failure keep their loaded values; the rest stay at defaults, and
      // all are saved to recreate the store.
      save(localeFile, decimals, taxRate, quantity);
      return;
    }
  } // end load()


  public final String getLocaleFile() {
    return localeFile;
  }

  public final int getDecimals() {
    return decimals;
  }

  /**
   * This changes memory only; the value persists after a later save.
   */
  public final void setDecimals(int decimals) {
    this.decimals = decimals;
  }

  public final double getTaxRate() {
    return taxRate;
  }

  public final int getQuantity() {
    return quantity;
  }

} // end class SettingsStore
