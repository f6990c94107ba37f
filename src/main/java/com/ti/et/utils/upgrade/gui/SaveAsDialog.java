package com.ti.et.utils.upgrade.gui;

import com.ti.et.utils.upgrade.util.ResourceManagement;

import java.awt.FileDialog;
import java.io.File;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * A SaveAsDialog is used to check if the selected file can be overwrited or must be renamed (for MAC OS)
 */
public class SaveAsDialog {
	private JFileChooser fc;
	private FileDialog fd;
	private boolean isMac;
	private File selectedFile;
	private String extension;
	private JDialog parent;

	/**
	 * Save as Constructor
	 * @param parent 
	 * @param selectedFile 
	 * @param isMac 
	 */
	public SaveAsDialog(JDialog parent, File selectedFile, boolean isMac) {
		this.parent = parent;
		this.selectedFile = selectedFile;
		this.isMac = isMac;
		this.extension = getExtension(this.selectedFile.getName());

		if (!this.isMac) {
			fc = new JFileChooser(this.selectedFile.getParentFile());
			final String[] extensions = new String[] { extension };
			final CustomFileFilter filter = new CustomFileFilter("*" + extension, extensions);
			fc.addChoosableFileFilter(filter);
			fc.setSelectedFile(selectedFile);
		} else {
			int mode = FileDialog.SAVE;
			String title = ResourceManagement.getString("upgrade.macfilechooser.title");
			fd = new FileDialog(parent, title, mode);
			fd.setName("Save Dialog");
			fd.setDirectory(this.selectedFile.getParent());
			fd.setFile(this.selectedFile.getName());
		}
	}

	public File getSelectedFile() {
		boolean selectionDone = false;
		if (isMac) {
			fd.setVisible(true);

			String fileName = fd.getFile();
			if (fileName != null) {
				String directory = fd.getDirectory();
				selectedFile = new File(directory + File.separator + fileName);
				if (!getExtension(selectedFile.getName()).equalsIgnoreCase(extension)) {
					selectedFile = new File(directory + File.separator + fileName + extension);
					// the file dialog checked only the name as typed: ask before the file with the extension is replaced
					if (selectedFile.exists() && !acceptOverWrite(parent, selectedFile.getName())) {
						selectedFile = getSelectedFile();
					}
				}
			}
			else {
				selectedFile = null;
			}
		} else {
			while (!selectionDone) {
				int dialogResult = fc.showSaveDialog(parent); 
				if (dialogResult == JFileChooser.APPROVE_OPTION) {
					selectedFile = fc.getSelectedFile();
					String extensionPart = getExtension(selectedFile.getName());
					if (extensionPart.trim().length() == 0 || !extensionPart.equalsIgnoreCase(this.extension))
						selectedFile = new File(selectedFile.getParentFile(), selectedFile.getName() + this.extension);
					if (selectedFile.exists()) {
						if (acceptOverWrite(parent,selectedFile.getName()))
							selectionDone = true;
					} else {
						selectionDone = true;
					}

				} else {
					// Ensure the loop exits if the dialog is cancelled
					selectedFile = null;
					selectionDone = true;
				}
			}			
		}
		return selectedFile;
	}

	/**
	 * Get the extension of a file
	 * @param fullFileName
	 * @return the extension including the dot, or an empty string
	 */
	private String getExtension(String fullFileName) {
		String extensionPart = "";
		int pos = fullFileName.lastIndexOf(".");
		if (-1 != pos) {
			extensionPart = fullFileName.substring(pos);
		}
		return extensionPart;
	}

	/**
	 * Dialog for accepting the overwriting of the file of the name fileName 
	 * @param parent
	 * @param fileName
	 * @return true if the user accepted the overwrite
	 */
	public static boolean acceptOverWrite(JDialog parent, String fileName) {
		boolean acceptOverWrite = false;
		String yes = ResourceManagement.getString("upgrade.yes");
		String no = ResourceManagement.getString("upgrade.no");
		Object[] options = new Object[] { yes, no };
		int n = JOptionPane.showOptionDialog(parent, ResourceManagement.formatMessage("upgrade.filealreadyexists", new Object[] { fileName }), (parent == null) ? "" : parent.getTitle(), JOptionPane.YES_NO_OPTION,
				JOptionPane.INFORMATION_MESSAGE, null, options, options[1]);
		if (n == JOptionPane.YES_OPTION) {
			acceptOverWrite = true;
		}
		return acceptOverWrite;
	}

	/**
	 * CustomFileFilter
	 */
	private class CustomFileFilter extends FileFilter {
		private String description;
		private String[] extensions;

		/**
		 * @param description
		 * @param extensions
		 */
		public CustomFileFilter(String description, String[] extensions) {
			this.description = description;
			this.extensions = extensions;
		}

		/* (non-Javadoc)
		 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
		 */
		@Override
		public boolean accept(File file) {
			boolean accepted = false;
			if (file.isDirectory()) {
				accepted = true;
			} else {
				String extension = getExtension(file.getName());
				for (final Iterator<String> i = Arrays.asList(extensions).iterator(); i.hasNext();) {
					if (((String) i.next()).equalsIgnoreCase(extension)) {
						accepted = true;
						break;
					}
				}
			}
			return accepted;
		}

		/* (non-Javadoc)
		 * @see javax.swing.filechooser.FileFilter#getDescription()
		 */
		@Override
		public String getDescription() {
			return description;
		}
	}

}
