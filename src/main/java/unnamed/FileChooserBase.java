package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * The base class for application specific file choosers
 *
 */
public abstract class FileChooserBase extends JDialog
{


    protected FileChooserBase( Window parent, App fxPresenter )
    {
        super( parent, ModalityType.APPLICATION_MODAL );
        presenter = Objects.requireNonNull( fxPresenter );
    }



    /**
     * A chooser for a part of the program that works in {@code context}; its messages are shown over the
     * program's main window.
     */
    protected FileChooserBase( Window parent, AppContext2 context )
    {
        this( parent, App.getInstance() );
    }



    /**
     * @return a list of extension filter descriptors for this file chooser.
     */
    @Nullable
    public abstract List<ExtensionFilter> getExtensionFilters();



    /**
     * Define the default folder location for this file chooser.
     *
     * @return the default location.
     */
    @NotNull
    public abstract ChooserMode getDefaultDirectory();



    /**
     * @return the initial file to be selected when the file chooser gets opened.
     */
    @Nullable
    public abstract File getInitialFile();



    /**
     * Perform any actions on the selected file.
     *
     * @param file
     *            the selected file
     * @return <code>true</code> on success
     */
    protected abstract boolean acceptFile( @Nullable File file );



    /**
     * @return the user selected extension filter.
     */
    @Nullable
    public abstract ExtensionFilter getSelectedFilter();



    /**
     * Handle the user-selected filter.
     *
     * @param filter
     *            the user selected extension filter
     * @return <code>true</code> on success
     */
    protected abstract boolean acceptFilter( @Nullable ExtensionFilter filter );



    /**
     * @return a UI accessory that gets passed to the file chooser dialog.
     */
    protected Messages getAccessory()
    {
        return null;
    }



    /**
     * @return whether the extension filters get sorted before the dialog is shown.
     */
    protected boolean shouldSortList()
    {
        return true;
    }





    /**
     * Run the logic of the file chooser and return once the dialog was closed.
     * Invalid files are reported to the user and skipped.
     *
     * @return <code>true</code> if the dialog returned an approved result,
     *         <code>false</code> otherwise
     */

    public boolean chooseFiles()
    {
        List<ExtensionFilter> filters = getExtensionFilters();
        if( shouldSortList() )
            FilterSorter.sort( filters );
        ChooserResult result = FileDialogs.show( //
                getDefaultDirectory(), //
                getInitialFile(), //
                "", //
                filters, //
                getSelectedFilter(), //
                getAccessory() //
        );

        if( result == null || !result.isApproved() )
            return false;

        for( File file : result.getFiles() )
        {
            if( FileValidator.isValid( file ) )
            {
                selectedFiles.add( file );
                acceptFile( FilePaths.normalize( getSelectedFiles().get( 0 ) ) );
                acceptFilter( result.getSelectedFilter() );
            }
            else
            {
                String title = strings[1];
                String msgPattern = strings[0];
                Messages msg = new Messages( title );
                Messages desc = new Messages( msgPattern, file.getName() );
                JOptionPane.showMessageDialog( presenter.getMainWindow(), desc, msg.toString(), JOptionPane.WARNING_MESSAGE );
            }
        }
        return true;
    }



    @NotNull
    public List<File> getSelectedFiles()
    {
        return selectedFiles;
    }



    /**
     * Resolve the folder for the passed file, falling back to the default
     * locations when it is unset or does not exist.
     */
    public static File resolveFile( @Nullable File file, @NotNull AppContext nativeContext,
            @NotNull ConfigSnapshot settings )
    {
        if( FileChooserUtil.isUnset( file ) )
        {
            file = nativeContext.getDefaultPath( settings ).toFile();
        }
        if( !file.exists() )
        {
            file = nativeContext.getFallbackPath( settings, false ).toFile();
        }
        return file;
    }



    private static final long serialVersionUID = -5460344758856904363L;

    @NotNull
    protected App presenter;

    @NotNull
    protected List<File> selectedFiles = new ArrayList<>();
    private static final String[] strings;



    // Decodes the packed string table of length-prefixed, XOR-masked chunks.
    static
    {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 41;
        int position = -1;
        while( true )
        {
            position++;
            char[] chars = packed.substring( position, position + chunkLength ).toCharArray();
            for( int j = 0; j < chars.length; j++ )
            {
                int mask;
                switch( j % 7 )
                {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 108;
                        break;
                    case 3:
                        mask = 86;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 21;
                        break;
                    default:
                        mask = 88;
                        break;
                }
                chars[j] ^= 102 ^ mask;
            }
            decoded[count++] = new String( chars ).intern();
            position += chunkLength;
            if( position >= packedLength )
                break;
            chunkLength = packed.charAt( position );
        }
        strings = decoded;
    }

}
