/*
 * A MIDP application that shows a canvas menu of seven conversion groups and, for the chosen
 * group, a form of linked numeric fields. It also offers a language list and a list for the number
 * of decimals. On its first run, startApp reads language names and files from the application
 * properties. It then either shows a bare language list when no settings are stored, or loads the
 * settings and calls initialize to build the commands, lists, menu and alert from the loaded
 * texts. commandAction routes each command by screen. The group forms are built on first use in
 * showGroup and reused later. The locale file, decimals, tax rate and quantity live in one
 * SettingsStore, and every save passes all four values.
 */
package com.sonyericsson.converter;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * Acts as the MIDlet and also as the single CommandListener for every screen, so commandAction
 * must tell screens apart by comparing the Displayable with the fields below.
 */
public class Converter
extends MIDlet implements CommandListener{

    /**
     * The Display of this MIDlet; every screen change goes through it.
     */
    private Display disp;
 // Command(s) common to several screens
    private Command exitCommand;
    /**
     * One shared back command sits on the language list, the unit list and every built form, so
     * replacing it means removing it from each of those screens first.
     */
    private Command backCommand;
    private Command openCommand;
    private Command languageCommand;
    private Command unitCommand;
    private Command quitCommand;                   // Used from the language screen if no language is chosen
 // Possible Menu(s) / Form(s) that each group of conversions consist of
    private MenuCanvas mainMenu;
    /**
     * A single alert instance handed to every form, so relabelling it once on a language change
     * covers all groups.
     */
    private ErrorAlert statusInfo;
    private ConverterForm distanceForm;
    private ConverterForm volumeForm;
    private ConverterForm weightForm;
    private ConverterForm speedForm;
    private TemperatureForm temperatureForm;
    private ConverterForm areaForm;
    private ConverterForm miscForm;
    private List languageList;
    private List unitList;
 // Possible Field(s) in each group of conversions
    private ConverterField[] distanceFields = new ConverterField[6];
    private ConverterField[] volumeFields = new ConverterField[6];
    private ConverterField[] weightFields = new ConverterField[5];
    private ConverterField[] speedFields = new ConverterField[4];
    private ConverterField[] temperatureFields = new ConverterField[3];
    private ConverterField[] areaFields = new ConverterField[8];
    private ConverterField[] miscFields = new ConverterField[5];
 // Limiting value for text fields
    private static double maxValue = 9999999.0;
 // Provides menu labels in respective language
    private ResourceListReader texts;
 // Holds settings (selected language, decimals, tax rate and quantity)
    private SettingsStore settings;
 // Available languages
    private String[] languageNames = new String[5];
    /**
     * Parallel to languageNames: index i of both arrays refers to the same manifest entry. Both
     * are filled from index 0 without gaps, so a languageList index maps straight to a file.
     */
    private String[] languageFiles = new String[5];
    /**
     * Makes startApp build its objects only once, because the MIDlet can be started again after a
     * pause.
     */
    private boolean firstRun = true;
    private int langIndex = -1;              // Index of the current language in the language list

    public Converter(){
        disp = Display.getDisplay(this);
     // All other initialization (creation of forms, loading of resources etc) are performed in startApp
    }

    /**
     * Must run only after texts holds a loaded language, because every label is looked up in
     * texts.lines. Each call creates new Command objects and overwrites the fields. Callers must
     * therefore remove the old commands from their screens beforehand, or those commands stay
     * attached and can no longer be matched.
     */
    private void createCommands(){

     // Command labels come from the loaded language texts
        openCommand = new Command(texts.lines[texts.openLabel], Command.OK, 1);
        backCommand = new Command(texts.lines[texts.backLabel], Command.BACK, 1);
        exitCommand = new Command(texts.lines[texts.exitLabel], Command.EXIT, 4);
        languageCommand = new Command(texts.lines[texts.languageLabel], Command.SCREEN, 2);
        unitCommand = new Command(texts.lines[texts.unitLabel], Command.SCREEN, 3);
    }

    /**
     * The order here matters: texts must be loaded before createCommands, and the commands must
     * exist before they are added to the language list and the menu. This language list replaces
     * the one built in startApp, with a localized title and backCommand instead of quitCommand.
     */
    private void initialize(){
    System.out.println("Start of createAll(): " + settings.getLocaleFile());
     // Load resources for menu labels etc
        try {
            texts = new ResourceListReader(settings.getLocaleFile());
        }
        catch (IOException sqwak) {
            System.out.println("An IO error occured when reading language texts");
        }
        createCommands();
     // Create the list of available languages
        languageList = new List (texts.lines[texts.languageLabel], List.IMPLICIT);
        // Appends only the non-null names, which keeps the list indices aligned with languageFiles
        // because the names were filled from index 0.
        for (int i = 0; i < 5; i++){
            if (languageNames[i] != null) languageList.append(languageNames[i], null);
        }
        languageList.addCommand(backCommand);
        languageList.setCommandListener(this);
     // Create the main menu
        mainMenu = new MenuCanvas(this);
        // The label order (distance, volume, weight, temperature, speed, area, misc) matches the
        // ids 1 to 7 that showGroup switches on.
        mainMenu.setLabels(texts.lines[(texts.distanceTitle)], texts.lines[(texts.volumeTitle)], texts.lines[(texts.weightTitle)],
            texts.lines[(texts.temperatureTitle)], texts.lines[(texts.speedTitle)], texts.lines[(texts.areaTitle)], texts.lines[(texts.miscTitle)] );
        // Preselects id 1, the first group, since showGroup ids start at 1.
        mainMenu.setSelected(1);
        mainMenu.addCommand(openCommand);
        mainMenu.addCommand(languageCommand);
        mainMenu.addCommand(unitCommand);
        mainMenu.addCommand(exitCommand);
        mainMenu.setCommandListener(this);

     // Create the alert window for info and error messages
        statusInfo = new ErrorAlert(texts.lines[texts.alertTitle], texts.lines[texts.alertMessage]);

     // Create the unit list
        buildUnitList();

     // Start the main menu's thread
        if (mainMenu.thread != null) {
            mainMenu.thread = new Thread(mainMenu);
        }
        mainMenu.thread.start();
        disp.setCurrent(mainMenu);
    }

    /**
     * Builds a list of five choices, "1" to "5". In commandAction the selected index k becomes k+1
     * decimals for indices 0 to 3. It is called again after a language change so the title and the
     * new backCommand are used.
     */
    private void buildUnitList(){

     // Create the list of possible unit choices
        unitList = new List(texts.lines[texts.unitLabel], List.IMPLICIT);
        unitList.append("1", null);
        unitList.append("2", null);
        unitList.append("3", null);
        unitList.append("4", null);
        unitList.append("5", null);
        unitList.addCommand(backCommand);
        unitList.setCommandListener(this);
    }

    /**
     * Everything is created under the firstRun guard, so a resume after pauseApp keeps the current
     * screens and state.
     */
    public void startApp(){

        if(firstRun)
        {
            System.out.println("This is the first (and only) time startApp creates objects (firstTime = true)");
            texts = new ResourceListReader();
            settings = new SettingsStore();
            System.out.println("Created texts and settings (in Converter.java: startApp).");
         // Read language names and files from JAR Manifest and insert language names to List field
            
            String nameKey = "localename1";
            int ii = 1;
            boolean done = false;
            while(!done){
                if(getAppProperty(nameKey) == null){
                    done = true;
                    System.out.println("Done reading languages from JAR / manifest.");
                }else{
                    languageNames[ii-1] = getAppProperty(nameKey);
                    // The manifest name "Chinese" is replaced by a fixed Unicode display string
                    // before it is shown in the list.
                    if(languageNames[ii-1].equals("Chinese"))
                    {
                        languageNames[ii-1] = "\u4e2d\u6587";
                    }
                    languageFiles[ii-1] = getAppProperty(("localefile")+ii);
                    ii++;
                    nameKey = "localename" + ii;
                }
            }
            // With no stored settings, no language texts can be loaded yet. The list therefore
            // uses fixed English labels and quitCommand. Choosing an entry reaches commandAction
            // with mainMenu still null, and that triggers initialize.
            if(!settings.hasStore()){
                System.out.println("Init language list");
                languageList = new List("Language", List.IMPLICIT);
                for (int i = 0; i < 5; i++){
                    System.out.println("i = " + i + "  language = " + languageNames[i]);
                    if (languageNames[i] != null){
                        System.out.println("  languagelist: appending " + languageNames[i]);
                        languageList.append(languageNames[i], null);
                    }
                }
                quitCommand = new Command("Exit", Command.BACK, 2);
                languageList.addCommand(quitCommand);
                languageList.setCommandListener(this);
                disp.setCurrent(languageList);
            }else{
                System.out.println("Converter:StartApp RMS already contains data.");
                // Stored settings already name a locale file, so they are loaded before initialize
                // reads settings.getLocaleFile().
                settings.load();
                initialize();
            }
            firstRun = false;
        }
    }

    public void pauseApp(){

    }

    public void destroyApp(boolean unconditional){

    }

    /**
     * notifyDestroyed tells the platform the MIDlet has finished; destroyApp is called first so
     * any cleanup runs before that.
     */
    private void exitApp(){

        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Ids 1 to 7 follow the menu label order, and 8 exits; any other id does nothing. On a group's
     * first visit, each case creates its fields and form with the current decimals. On later
     * visits it only copies the current decimals into the existing form and clears it.
     */
    protected final void showGroup(int id) {
     // Displays a requested screen

        switch (id) {
        case 1:
            if(distanceForm == null) {
                // Each field gets a maximum size of 12 and the DECIMAL constraint. The sixth
                // argument keeps fixed ratios within the group, for example 30480 / 2540 = 12 for
                // the second and third fields and 91440 / 30480 = 3 for the third and fourth.
                distanceFields[0] = new ConverterField(texts.lines[texts.meterLabel], "", 12, TextField.DECIMAL, true, 100000.0, maxValue);
                distanceFields[1] = new ConverterField(texts.lines[texts.inchLabel], "", 12, TextField.DECIMAL, true, 2540.0, maxValue);
                distanceFields[2] = new ConverterField(texts.lines[texts.footLabel], "", 12, TextField.DECIMAL, true, 30480.0, maxValue);
                distanceFields[3] = new ConverterField(texts.lines[texts.yardLabel], "", 12, TextField.DECIMAL, true, 91440.0, maxValue);
                distanceFields[4] = new ConverterField(texts.lines[texts.mileLabel], "", 12, TextField.DECIMAL, true, 160934400.0, maxValue);
                distanceFields[5] = new ConverterField(texts.lines[texts.kilometerLabel], "", 12, TextField.DECIMAL, true, 100000000.0, maxValue);
                System.out.println("All fields created in group: Distances");
                distanceForm = new ConverterForm(texts.lines[texts.distanceTitle], distanceFields,
                                                 statusInfo, disp, settings.getDecimals() );
                distanceForm.addCommand(backCommand);
                distanceForm.setCommandListener(this);
            }
            else{
                distanceForm.decimals = settings.getDecimals();
                distanceForm.clear();
            }
            disp.setCurrent(distanceForm);
            break;

        case 8: exitApp();
            break;

        case 2:
            if(volumeForm == null) {
                volumeFields[0] = new ConverterField(texts.lines[texts.literLabel], "", 12, TextField.DECIMAL, true, 1000000.0, maxValue);
                volumeFields[1] = new ConverterField(texts.lines[texts.deciliterLabel], "", 12, TextField.DECIMAL, true, 100000.0, maxValue);
                volumeFields[2] = new ConverterField(texts.lines[texts.fluidOunceLabel], "", 12, TextField.DECIMAL, true, 29573.5296875, maxValue);
                volumeFields[3] = new ConverterField(texts.lines[texts.quartLabel], "", 12, TextField.DECIMAL, true, 946352.95, maxValue);
                volumeFields[4] = new ConverterField(texts.lines[texts.gallonLabel], "", 12, TextField.DECIMAL, true, 3785411.8, maxValue);
                volumeFields[5] = new ConverterField(texts.lines[texts.cupLabel], "", 12, TextField.DECIMAL, true, 236588.2375, maxValue);
                System.out.println("All fields created in group: Volumes");
                volumeForm = new ConverterForm(texts.lines[texts.volumeTitle], volumeFields,
                                               statusInfo, disp, settings.getDecimals() );
                volumeForm.addCommand(backCommand);
                volumeForm.setCommandListener(this);
                }
            else{
                volumeForm.decimals = settings.getDecimals();
                volumeForm.clear();
            }
            disp.setCurrent(volumeForm);
            break;

        case 3:
            if(weightForm == null) {
                weightFields[0] = new ConverterField(texts.lines[texts.kilogramLabel], "", 12, TextField.DECIMAL, true, 100000000.0, maxValue);
                weightFields[1] = new ConverterField(texts.lines[texts.gramLabel], "", 12, TextField.DECIMAL, true, 100000.0, maxValue);
                weightFields[2] = new ConverterField(texts.lines[texts.poundLabel], "", 12, TextField.DECIMAL, true, 45359237.0, maxValue);
                weightFields[3] = new ConverterField(texts.lines[texts.ounceLabel], "", 12, TextField.DECIMAL, true, 2834952.3125, maxValue);
                weightFields[4] = new ConverterField(texts.lines[texts.stoneLabel], "", 12, TextField.DECIMAL, true, 635029318.0, maxValue);
                System.out.println("All fields created in group: Weights");
                weightForm = new ConverterForm(texts.lines[texts.weightTitle], weightFields,
                                               statusInfo, disp, settings.getDecimals() );
                weightForm.addCommand(backCommand);
                weightForm.setCommandListener(this);
            }
            else{
                weightForm.decimals = settings.getDecimals();
                weightForm.clear();
            }
            disp.setCurrent(weightForm);
            break;

        case 4:
            if(temperatureForm == null) {
                // The temperature fields use a size of 10 and a common sixth argument of 1.0. They
                // are handed to TemperatureForm rather than ConverterForm.
                temperatureFields[0] = new ConverterField(texts.lines[texts.firstTemperatureLabel], "", 10, TextField.DECIMAL, true, 1.0, maxValue);
                temperatureFields[1] = new ConverterField(texts.lines[texts.secondTemperatureLabel], "", 10, TextField.DECIMAL, true, 1.0, maxValue);
                temperatureFields[2] = new ConverterField(texts.lines[texts.thirdTemperatureLabel], "", 10, TextField.DECIMAL, true, 1.0, maxValue);
                System.out.println("Fields created in group: Temperatures");
                temperatureForm = new TemperatureForm(texts.lines[texts.temperatureTitle], temperatureFields,
                                    statusInfo, disp, settings.getDecimals() );
                temperatureForm.addCommand(backCommand);
                temperatureForm.setCommandListener(this);
            }
            else{
                temperatureForm.decimals = settings.getDecimals();
                temperatureForm.clear();
            }
            disp.setCurrent(temperatureForm);
            break;

        case 5:
            if(speedForm == null) {
                speedFields[0] = new ConverterField(texts.lines[texts.metersPerSecondLabel], "", 12, TextField.DECIMAL, true, 1.0, maxValue);
                // Here the first field uses 1.0. For example, 0.2777777777777778 is 1 / 3.6 and
                // 0.44704 is 1609.344 / 3600, so the other values are relative to the first.
                speedFields[1] = new ConverterField(texts.lines[texts.knotLabel], "", 12, TextField.DECIMAL, true, 0.5144444444444445, maxValue);
                speedFields[2] = new ConverterField(texts.lines[texts.milesPerHourLabel], "", 12, TextField.DECIMAL, true, 0.44704, maxValue);
                speedFields[3] = new ConverterField(texts.lines[texts.kilometersPerHourLabel], "", 12, TextField.DECIMAL, true, 0.2777777777777778, maxValue);
                System.out.println("All fields created in group: Speed");
                speedForm = new ConverterForm(texts.lines[texts.speedTitle], speedFields,
                                              statusInfo, disp, settings.getDecimals() );
                speedForm.addCommand(backCommand);
                speedForm.setCommandListener(this);
            }
            else{
                speedForm.decimals = settings.getDecimals();
                speedForm.clear();
            }
            disp.setCurrent(speedForm);
            break;

        case 6:
            if(areaForm == null) {
                // The area values are again relative to the first field at 1.0. For example,
                // 10000.0 for the fourth field is 100 squared and 929.0304 is 30.48 squared.
                areaFields[0] = new ConverterField(texts.lines[texts.squareCentimeterLabel], "", 12, TextField.DECIMAL, true, 1.0, maxValue);
                areaFields[1] = new ConverterField(texts.lines[texts.squareInchLabel], "", 12, TextField.DECIMAL, true, 6.4516, maxValue);
                areaFields[2] = new ConverterField(texts.lines[texts.squareFootLabel], "", 12, TextField.DECIMAL, true, 929.0304, maxValue);
                areaFields[3] = new ConverterField(texts.lines[texts.squareMeterLabel], "", 12, TextField.DECIMAL, true, 10000.0, maxValue);
                areaFields[4] = new ConverterField(texts.lines[texts.acreLabel], "", 12, TextField.DECIMAL, true, 40468564.2, maxValue);
                areaFields[5] = new ConverterField(texts.lines[texts.hectareLabel], "", 12, TextField.DECIMAL, true, 100000000.0, maxValue);
                areaFields[6] = new ConverterField(texts.lines[texts.squareKilometerLabel], "", 12, TextField.DECIMAL, true, 10000000000.0, maxValue);
                areaFields[7] = new ConverterField(texts.lines[texts.squareMileLabel], "", 12, TextField.DECIMAL, true, 25899881100.0, maxValue);
                System.out.println("Fields created in group: Areas");
                areaForm = new ConverterForm(texts.lines[texts.areaTitle], areaFields,
                                             statusInfo, disp, settings.getDecimals() );
                areaForm.addCommand(backCommand);
                areaForm.setCommandListener(this);
            }
            else{
                areaForm.decimals = settings.getDecimals();
                areaForm.clear();
            }
            disp.setCurrent(areaForm);
            break;

        case 7:
            if(miscForm == null) {
                miscFields[0] = new ConverterField(texts.lines[texts.firstMiscLabel], "", 12, TextField.DECIMAL, true, 1.0, maxValue);
                // Pre-filled with the stored tax rate, formatted with the current decimals so it
                // appears the same way the form shows its values.
                miscFields[1] = new ConverterField(texts.lines[texts.secondMiscLabel], ConverterForm.formatNicely(settings.getTaxRate(), settings.getDecimals(), 10), 12, TextField.DECIMAL, true, 1.0, maxValue);
                miscFields[2] = new ConverterField(texts.lines[texts.thirdMiscLabel], "", 12, TextField.DECIMAL, true, 1.0, maxValue);
                // Pre-filled with the stored quantity as an integer string.
                miscFields[3] = new ConverterField(texts.lines[texts.fourthMiscLabel], Integer.toString(settings.getQuantity()), 12, TextField.DECIMAL, true, 1.0, maxValue);
                miscFields[4] = new ConverterField(texts.lines[texts.fifthMiscLabel], "", 12, TextField.DECIMAL, true, 1.0, maxValue);
                // Unlike the other groups, this form also receives the SettingsStore itself, so it
                // can work with the stored tax rate and quantity.
                miscForm = new TaxedPriceForm(texts.lines[texts.miscTitle], miscFields,
                                              statusInfo, disp, settings.getDecimals(), settings );
                miscForm.addCommand(backCommand);
                miscForm.setCommandListener(this);
            }
            else{
                miscForm.decimals = settings.getDecimals();
                miscForm.clear();
            }
            disp.setCurrent(miscForm);
            break;
        }
    }

    /**
     * Dispatches on the screen first and then on the command. After a language change, the command
     * fields point to new objects, which is why every screen gets the new ones re-added before the
     * next comparison.
     */
    public void commandAction(Command c, Displayable s) {

        int i = 0;
        String lang = "";
        if (c == exitCommand) exitApp();
     // If screen is Main menu ...
        if (s == mainMenu) {
            if (c == openCommand) showGroup(mainMenu.getSelected() );
            else if (c == languageCommand) {
                System.out.println("languageFiles.length = " + languageFiles.length);
                // Scans localefile1, localefile2, and so on until one equals the stored locale
                // file, giving the list index to preselect. For example, a match on localefile2
                // leaves langIndex at 1.
                langIndex = 0;
                System.out.println(langIndex + "  " +getAppProperty(("localefile")+ (langIndex+1)) + "   " + settings.getLocaleFile());
                while(! getAppProperty(("localefile")+ (langIndex+1)).equals(settings.getLocaleFile()))
                {
                    langIndex++;
                }
                System.out.println("  displaying language menu with selection at index = " + langIndex);
                languageList.setSelectedIndex(langIndex, true);
                disp.setCurrent(languageList);
            }
            else
            if (c == unitCommand) {
                // Maps the stored decimals d to list index d-1, so 3 decimals preselects the entry
                // "3".
                unitList.setSelectedIndex(settings.getDecimals()-1, true);
                disp.setCurrent(unitList);
            }
        }
     // Any of the conversion list screens
        else
        if (      (s == distanceForm) || (s == volumeForm) || (s == weightForm) || (s == temperatureForm)
               || (s == speedForm)    || (s == areaForm)   || (s == miscForm) ) {

            if (c == backCommand) disp.setCurrent(mainMenu);
        }
     // Language list
        else
        if (s == languageList) {
            // SELECT_COMMAND is what an IMPLICIT list sends when an entry is chosen.
            if (c == List.SELECT_COMMAND) {
                i = languageList.getSelectedIndex();
                System.out.println("MicroLocaleIndex = " + langIndex + "  index = " + i);
                // Stores the new locale file while carrying over the current decimals, tax rate
                // and quantity unchanged.
                settings.save(languageFiles[i], settings.getDecimals(), settings.getTaxRate(), settings.getQuantity());
                // A null mainMenu means startApp showed the first-run list. No other UI exists
                // yet, so it is all built now from the just-saved locale file.
                if (mainMenu == null){
                    System.out.println("First Time: Setting language to " + languageFiles[i]);
                    initialize();
                }
                else if (i == langIndex) {
                    disp.setCurrent(mainMenu);  
                }
                else
                {
                    System.out.println("Setting language to " + languageFiles[i]);
                    lang = languageFiles[i];
                 // Load resources for menu labels etc
                    try {
                        // Reloads the existing reader in place, so every later texts.lines lookup
                        // returns the new language.
                        texts.load(lang);
                    }
                    catch (IOException sqwak) {
                        System.out.println("An IO error occured when reading language texts");
                    }
                 // Update all screenlabels, language specific parts of GUI objects etc.
                    mainMenu.setLabels(texts.lines[(texts.distanceTitle)], texts.lines[(texts.volumeTitle)], texts.lines[(texts.weightTitle)],
                        texts.lines[(texts.temperatureTitle)], texts.lines[(texts.speedTitle)], texts.lines[(texts.areaTitle)], texts.lines[(texts.miscTitle)] );
                    statusInfo.setTitleAndMessage(texts.lines[texts.alertTitle], texts.lines[texts.alertMessage]);
                    // The old commands must be detached now, while the fields still refer to them;
                    // createCommands below replaces those references.
                    mainMenu.removeCommand(openCommand);
                    mainMenu.removeCommand(languageCommand);
                    mainMenu.removeCommand(unitCommand);
                    mainMenu.removeCommand(exitCommand);
                    languageList.removeCommand(backCommand);
                    if(distanceForm != null) distanceForm.removeCommand(backCommand);
                    if(volumeForm != null) volumeForm.removeCommand(backCommand);
                    if(weightForm != null) weightForm.removeCommand(backCommand);
                    if(temperatureForm != null) temperatureForm.removeCommand(backCommand);
                    if(speedForm != null) speedForm.removeCommand(backCommand);
                    if(areaForm != null) areaForm.removeCommand(backCommand);
                    if(miscForm != null) miscForm.removeCommand(backCommand);

                    // New commands are needed because a Command's label is fixed when it is
                    // created.
                    createCommands();

                    mainMenu.addCommand(openCommand);
                    mainMenu.addCommand(languageCommand);
                    mainMenu.addCommand(unitCommand);
                    mainMenu.addCommand(exitCommand);
                    languageList.addCommand(backCommand);
                    // Only forms that have already been built are relabelled. Unbuilt forms will
                    // take the new texts when showGroup first creates them.
                    if(distanceForm != null) {
                        distanceForm.addCommand(backCommand);
                        distanceFields[0].setLabel(texts.lines[texts.meterLabel]);
                        distanceFields[1].setLabel(texts.lines[texts.inchLabel]);
                        distanceFields[2].setLabel(texts.lines[texts.footLabel]);
                        distanceFields[3].setLabel(texts.lines[texts.yardLabel]);
                        distanceFields[4].setLabel(texts.lines[texts.mileLabel]);
                        distanceFields[5].setLabel(texts.lines[texts.kilometerLabel]);
                        distanceForm.setTitle(texts.lines[texts.distanceTitle]);
                    }
                    if(volumeForm != null) {
                        volumeForm.addCommand(backCommand);
                        volumeFields[0].setLabel(texts.lines[texts.literLabel]);
                        volumeFields[1].setLabel(texts.lines[texts.deciliterLabel]);
                        volumeFields[2].setLabel(texts.lines[texts.fluidOunceLabel]);
                        volumeFields[3].setLabel(texts.lines[texts.quartLabel]);
                        volumeFields[4].setLabel(texts.lines[texts.gallonLabel]);
                        volumeFields[5].setLabel(texts.lines[texts.cupLabel]);
                        volumeForm.setTitle(texts.lines[texts.volumeTitle]);
                    }
                    if(weightForm != null) {
                        weightForm.addCommand(backCommand);
                        weightFields[0].setLabel(texts.lines[texts.kilogramLabel]);
                        weightFields[1].setLabel(texts.lines[texts.gramLabel]);
                        weightFields[2].setLabel(texts.lines[texts.poundLabel]);
                        weightFields[3].setLabel(texts.lines[texts.ounceLabel]);
                        weightFields[4].setLabel(texts.lines[texts.stoneLabel]);
                        weightForm.setTitle(texts.lines[texts.weightTitle]);
                    }
                    if(temperatureForm != null) {
                        temperatureForm.addCommand(backCommand);
                        temperatureFields[0].setLabel(texts.lines[texts.firstTemperatureLabel]);
                        temperatureFields[1].setLabel(texts.lines[texts.secondTemperatureLabel]);
                        temperatureFields[2].setLabel(texts.lines[texts.thirdTemperatureLabel]);
                        temperatureForm.setTitle(texts.lines[texts.temperatureTitle]);
                    }
                    if(speedForm != null) {
                        speedForm.addCommand(backCommand);
                        speedFields[0].setLabel(texts.lines[texts.metersPerSecondLabel]);
                        speedFields[1].setLabel(texts.lines[texts.knotLabel]);
                        speedFields[2].setLabel(texts.lines[texts.milesPerHourLabel]);
                        speedFields[3].setLabel(texts.lines[texts.kilometersPerHourLabel]);
                        speedForm.setTitle(texts.lines[texts.speedTitle]);
                    }
                    if(areaForm != null) {
                        areaForm.addCommand(backCommand);
                        areaFields[0].setLabel(texts.lines[texts.squareCentimeterLabel]);
                        areaFields[1].setLabel(texts.lines[texts.squareInchLabel]);
                        areaFields[2].setLabel(texts.lines[texts.squareFootLabel]);
                        areaFields[3].setLabel(texts.lines[texts.squareMeterLabel]);
                        areaFields[4].setLabel(texts.lines[texts.acreLabel]);
                        areaFields[5].setLabel(texts.lines[texts.hectareLabel]);
                        areaFields[6].setLabel(texts.lines[texts.squareKilometerLabel]);
                        areaFields[7].setLabel(texts.lines[texts.squareMileLabel]);
                        areaForm.setTitle(texts.lines[texts.areaTitle]);
                    }
                    if(miscForm != null) {
                        miscForm.addCommand(backCommand);
                        miscFields[0].setLabel(texts.lines[texts.firstMiscLabel]);
                        miscFields[1].setLabel(texts.lines[texts.secondMiscLabel]);
                        miscFields[2].setLabel(texts.lines[texts.thirdMiscLabel]);
                        miscFields[3].setLabel(texts.lines[texts.fourthMiscLabel]);
                        miscFields[4].setLabel(texts.lines[texts.fifthMiscLabel]);
                        miscForm.setTitle(texts.lines[texts.miscTitle]);
                    }
                    // Rebuilds the unit list so its title and back command use the new language.
                    buildUnitList();
                    disp.setCurrent(mainMenu);
                    // The menu is a canvas, so it has to repaint to draw the new labels.
                    mainMenu.repaint();
                }
            }
            else
            if (c == exitCommand || c == quitCommand) exitApp();
            else
            if (c == backCommand) disp.setCurrent(mainMenu);
        }
     // Unit list
        else if (s == unitList) {
         // backCommand
            if (c == backCommand) disp.setCurrent(mainMenu);
         // Detect unit selection
            if (c == List.SELECT_COMMAND) {
                 // The selected index runs from 0 to 4. Indices 0 to 3 set decimals 1 to 4, and
                 // index 4 uses SettingsStore.defaultDecimals.
                 int unit = unitList.getSelectedIndex();
                  switch(unit){
                        case 0: settings.setDecimals(1);
                            break;
                        case 1: settings.setDecimals(2);
                            break;
                        case 2: settings.setDecimals(3);
                            break;
                        case 3: settings.setDecimals(4);
                            break;
                        case 4: settings.setDecimals(SettingsStore.defaultDecimals);
                            break;
                    }
                  // u is the value that is saved and pushed into the forms. Index 2 gives u = 3,
                  // and index 4 gives 5.
                  int u = 0;
                  if(unit < 5) u = unit+1;
                  else u = SettingsStore.defaultDecimals;
                  // Saves u as the decimals while keeping the stored locale file, tax rate and
                  // quantity.
                  settings.save(settings.getLocaleFile(), u, settings.getTaxRate(), settings.getQuantity());
                  // Updates forms that are already built so their next output uses u. Unbuilt
                  // forms read the decimals from settings when showGroup creates them.
                  if(distanceForm != null) distanceForm.decimals = u;
                  if(volumeForm != null) volumeForm.decimals = u;
                  if(weightForm != null) weightForm.decimals = u;
                  if(speedForm != null) speedForm.decimals = u;
                  if(temperatureForm != null) temperatureForm.decimals = u;
                  if(areaForm != null) areaForm.decimals = u;
                  if(miscForm != null) miscForm.decimals = u;
                  disp.setCurrent(mainMenu);
            }
        }
    }
}
