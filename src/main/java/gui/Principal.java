/*
 * Builds and runs a Swing editor for songbook modules stored as .ywp files. The left side shows a
 * list of numbered songs, and the right side shows the selected song's lyrics and five songbook
 * fields, with File and Help menus above. The list's model is the song model of the current
 * Cancionero, so inserting, deleting or typing lyrics changes that object directly; Parser reads
 * it from disk and writes it back. Inputs start disabled and are enabled by Nuevo or Abrir; until
 * one of them runs, cancionero is null and both save actions return without acting. Lyrics are
 * stored in an encoded form and converted whenever the selection changes or the text pane is
 * edited.
 */
package gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import logica.Cancion;
import logica.Cancionero;
import logica.Parser;

public class Principal {

	private JFrame frame;
	private JTextPane letra;
	private JList<Cancion> lista;
	/**
	 * The songbook being edited; it stays null until Nuevo or Abrir runs, and its song model is
	 * installed directly as the model of lista.
	 */
	private Cancionero cancionero;
	private JButton btnEliminar;
	private JButton btnInsertarDespues;
	private JButton btnInsertarAntes;
	private JTextField txtNombre;
	private JTextField txtInfo;
	private JTextField txtContacto;
	private JTextField txtVersion;
	private JTextField txtIdentificador;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// The window is built and shown on the event dispatch thread, where Swing components must
		// be created.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					Principal window = new Principal();
					window.frame.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public Principal() {
		// Poner el tema Nimbus
		try {
			// Nimbus is chosen before initialize() so that every component built afterwards uses
			// it; if it is missing or fails, the exception is swallowed and the default look and
			// feel stays.
			for (UIManager.LookAndFeelInfo info : UIManager
					.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (Exception e) {
		}
		initialize();
	}
	/**
	 * Habilita o deshabilita todos los elementos de entrada
	 * @param habilitado Verdadero para habilitar, falso para deshabilitar
	 */
	public void entrada_habilitada(boolean habilitado) {
		// The menu is not touched here, so Nuevo and Abrir stay usable while the inputs are
		// disabled.
		this.lista.setEnabled(habilitado);
		this.letra.setEnabled(habilitado);
		this.btnInsertarDespues.setEnabled(habilitado);
		this.btnEliminar.setEnabled(habilitado);
		this.btnInsertarAntes.setEnabled(habilitado);
		this.txtVersion.setEnabled(habilitado);
		this.txtNombre.setEnabled(habilitado);
		this.txtInfo.setEnabled(habilitado);
		this.txtIdentificador.setEnabled(habilitado);
		this.txtContacto.setEnabled(habilitado);
	}
	/**
	 * Carga el archivo con la ruta <archivo>
	 * @param archivo Ruta del archivo a cargar
	 * @return Verdadero si no encotró errores, falso en caso contrario
	 */
	public boolean cargar_archivo(File archivo) {
		boolean sin_errores = true;

		// Holding the selection in the adjusting state makes the list listener skip the
		// intermediate events; the final setValueIsAdjusting(false) fires one settled event that
		// loads song 0's lyrics into the text pane.
		this.lista.setValueIsAdjusting(true);
		this.lista.setSelectedIndex(0);
		cancionero = Parser.parse(archivo);
		// The insert and delete methods cast the list model to DefaultListModel, so they rely on
		// getCanciones() returning one.
		this.lista.setModel(cancionero.getCanciones());
		this.lista.setSelectedIndex(0);
		this.lista.setValueIsAdjusting(false);

		// Copies the parsed songbook's metadata into the five text fields; nothing copies it back
		// until a save.
		cargar_informacion_cancionero();

		return sin_errores;
	}
	/**
	 * Carga la información en los widgets de informacion extra
	 * @return Verdadero si no encotró errores, falso en caso contrario
	 */
	public boolean cargar_informacion_cancionero() {
		boolean sin_errores = true;
		this.txtVersion.setText(this.cancionero.getVersion());
		this.txtNombre.setText(this.cancionero.getNombre());
		this.txtInfo.setText(this.cancionero.getInfo());
		this.txtIdentificador.setText(this.cancionero.getIdentificador_favoritos());
		this.txtContacto.setText(this.cancionero.getContacto());
		return sin_errores;
	}
	/**
	 * Actualiza en el modelo el string de letra al contenido de la cancion presente
	 * @return Verdadero si no encotró errores, falso en caso contrario
	 */
	public boolean texto_actualizado() {
		boolean sin_errores = true;
		
		// Runs on every document change and needs a selected song. A double line separator becomes
		// "*" and a single one becomes the two characters backslash and n; on a "\n" system,
		// "A\n\nB\nC" is stored as "A*B\\nC". The pairs are replaced first so that they are not
		// split into two single separators.
		this.lista.getModel().getElementAt( this.lista.getSelectedIndex()).setLetra(this.letra.getText().replace(System.getProperty("line.separator") + System.getProperty("line.separator"), "*").replace(System.getProperty("line.separator"),"\\n"));
		
		// Repaints so the list cell for the edited song is drawn again.
		lista.repaint();
		
		return sin_errores;
	}
	
	public boolean dialogo_si_no(String texto, String titulo) {
		// Closing the dialog without choosing returns CLOSED_OPTION, which counts as no.
		if (JOptionPane.showConfirmDialog(this.frame, texto, titulo, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			return true;
		return false;
	}
	
	public void mostrar_error(String texto, String titulo) {
		JOptionPane.showMessageDialog(this.frame, texto, titulo, JOptionPane.ERROR_MESSAGE);
	}
	
	public void mostrar_informacion(String texto, String titulo) {
		JOptionPane.showMessageDialog(this.frame, texto, titulo, JOptionPane.INFORMATION_MESSAGE);
	}
	
	
	/**
	 * Elimina la canción de índice <index> del modelo
	 * @param index indice que señala a la canción dentro del modelo
	 * @return Verdadero si no encotró errores, falso en caso contrario
	 */
	public boolean eliminar_cancion(int index) {
		boolean sin_errores = true;

		this.lista.setValueIsAdjusting(true);
		
		// The position comes from the list's current selection, read before the model changes.
		int seleccion = this.lista.getSelectedIndex();
		// Eliminar en el modelo
		@SuppressWarnings("unchecked")
		DefaultListModel<Cancion> modelo = (DefaultListModel<Cancion>) this.lista.getModel();

		// At least one song must always remain, so a one-song list is refused before anything is
		// removed.
		if (lista.getModel().getSize() == 1 ) {
			mostrar_error("Debe existir al menos una canción, no puede eliminar la única existente", "Error");
			this.lista.setValueIsAdjusting(false);
			return sin_errores;
		}

		// Si la list no está vacía o no está seleccionada más del espacio existente
		if (this.lista.getSelectedIndex() != -1
				&& this.lista.getSelectedIndex() < this.lista.getModel()
						.getSize() ){
			
			if (dialogo_si_no("Realmente desea eliminar la canción " + this.lista.getModel().getElementAt(this.lista.getSelectedIndex()).getNumero(), "Confirmar borrado")) {

					// Removal and renumbering happen only after the user confirms; if they answer
					// no, the same index is simply selected again below.
					modelo.removeElementAt(seleccion);
					
					// Renumerar las canciones siguientes
					for (int i = seleccion; i < modelo.getSize(); i++) {
						Cancion cancion = modelo.getElementAt(i);
						// Songs after the gap are numbered by position. For example, with four
						// songs, deleting index 1 sets the songs now at positions 1 and 2 to
						// numbers 2 and 3.
						cancion.setNumero(i+1);
					}
			}
					
			// Si estamos en el final desaparecido restar uno al contador
			if (seleccion >= modelo.getSize()) {
				// When the last song was removed, the selection moves to the new last one. For
				// example, deleting index 3 of 4 leaves a size of 3, so 3 becomes 2.
				seleccion--;
			}
			
			// Seleccionar el indice en la lista
			this.lista.setSelectedIndex(seleccion);
			this.lista.setValueIsAdjusting(false);
			this.lista.repaint();
		
			return sin_errores;
		}
		mostrar_error("Debe seleccionar una canción para ser eliminada","Error");
		this.lista.setValueIsAdjusting(false);
		return sin_errores;
	}
	
	public boolean es_alfanumerico(String string) {
		if (string.length() == 0)
			return false;
		// Only ASCII letters and digits pass, so "ñ" or a space fails. The explicit length check
		// is needed because "*" in the pattern would otherwise accept an empty string.
		return string.matches("^[a-zA-Z0-9]*$");
	}
	
	/**
	 * Método que indica si el string es una versión válida (aa.bb.vv)
	 * @param string String a ser evaluado
	 * @return verdadero si la entrada es una versión válida
	 */
	public boolean es_version(String string) {
		return string.matches("^(\\d+\\.)?(\\d+\\.)?(\\d+)$");
	}
	
	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		frame = new JFrame();
		frame.setMinimumSize(new Dimension(600, 500));
		// The minimum size of 600 by 500 keeps the window from shrinking below a usable layout.
		frame.setBounds(100, 100, 699, 501);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		// Icono
		frame.setIconImage(new ImageIcon("res/icono.png").getImage());
		// TITULO
		set_titulo("");
		
		// PANEL DE ITEMS
		final JPanel panel_oeste = new JPanel();
		// A narrow preferred width for the song column; the split pane's resize weight below
		// decides how extra width is shared.
		panel_oeste.setPreferredSize(new Dimension(50, 10));

		// PANEL CENTRAL
		final JPanel panel_central = new JPanel();

		// PANEL SEPARADO
		final JSplitPane panel_separado = new JSplitPane(
				JSplitPane.HORIZONTAL_SPLIT, panel_oeste, panel_central);
		panel_central.setLayout(new BorderLayout(0, 0));
		
		// PANEL DE OPCIONES DE LETRA
		JPanel panel_opciones_letra = new JPanel();

		panel_opciones_letra.setBorder(new TitledBorder(null, "Información",
				TitledBorder.LEADING, TitledBorder.TOP, null, null));
		panel_central.add(panel_opciones_letra, BorderLayout.NORTH);
		// Four rows, one each for name, information, contact, and the combined version and
		// identifier row.
		panel_opciones_letra.setLayout(new GridLayout(4, 0, 0, 0));

		// NOMBRE
		JPanel panel_nombre = new JPanel();
		panel_opciones_letra.add(panel_nombre);
		panel_nombre.setLayout(new BorderLayout(0, 0));

		JLabel lblNombre = new JLabel("Nombre:");
		panel_nombre.add(lblNombre, BorderLayout.WEST);
		lblNombre.setAlignmentY(Component.TOP_ALIGNMENT);
		lblNombre.setAlignmentX(0.1f);
		lblNombre.setHorizontalAlignment(SwingConstants.TRAILING);

		this.txtNombre = new JTextField();
		// Each input starts disabled until entrada_habilitada(true) runs after Nuevo or Abrir.
		this.txtNombre.setEnabled(false);
		panel_nombre.add(txtNombre, BorderLayout.CENTER);
		txtNombre.setAlignmentX(0.0f);
		txtNombre.setColumns(10);

		// INFORMACIÓN
		JPanel panel_info = new JPanel();
		panel_opciones_letra.add(panel_info);
		panel_info.setLayout(new BoxLayout(panel_info, BoxLayout.X_AXIS));

		JLabel lblInformacion = new JLabel("Información:");
		panel_info.add(lblInformacion);

		this.txtInfo = new JTextField();
		this.txtInfo.setEnabled(false);
		panel_info.add(txtInfo);
		txtInfo.setColumns(10);

		// CONTACTO
		JPanel panel_contacto = new JPanel();
		panel_opciones_letra.add(panel_contacto);
		panel_contacto.setLayout(new BoxLayout(panel_contacto, BoxLayout.X_AXIS));

		JLabel lblContacto = new JLabel("Contacto:");
		panel_contacto.add(lblContacto);

		this.txtContacto = new JTextField();
		this.txtContacto.setEnabled(false);
		panel_contacto.add(txtContacto);
		txtContacto.setColumns(10);

		// VERSION - IDENTIFICADOR DE FAVORITOS
		JPanel panel_version_identificador = new JPanel();
		panel_opciones_letra.add(panel_version_identificador);
		panel_version_identificador.setLayout(new BorderLayout(0, 0));

		// VERSION
		JPanel panel_version = new JPanel();
		panel_version_identificador.add(panel_version, BorderLayout.WEST);
		panel_version.setLayout(new BoxLayout(panel_version, BoxLayout.X_AXIS));

		JLabel lblVersion = new JLabel("Version:");
		panel_version.add(lblVersion);

		this.txtVersion = new JTextField();
		this.txtVersion.setEnabled(false);
		panel_version.add(txtVersion);
		txtVersion.setColumns(10);

		// IDENTIFICADOR (IDENT DE FAVORITOS)
		JPanel panel_identificador = new JPanel();
		panel_version_identificador.add(panel_identificador,
				BorderLayout.CENTER);
		panel_identificador.setLayout(new BoxLayout(panel_identificador,
				BoxLayout.X_AXIS));

		JLabel lblIdentificador = new JLabel("Identificador:");
		panel_identificador.add(lblIdentificador);

		this.txtIdentificador = new JTextField();
		this.txtIdentificador.setEnabled(false);
		panel_identificador.add(txtIdentificador);
		txtIdentificador.setColumns(10);

		JButton btnAyudaidentificador = new JButton("?");
		btnAyudaidentificador.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				// Explains why the identifier is checked as alphanumeric when saving and why it is
				// disabled after a save or an open.
				mostrar_informacion("El identificador tiene que ser único para el cancionero y debe estar formado por caracteres alfanuméricos sin espacios.\n"
						+ "Este identificador es usado por la app para guardar y cargar las canciones favoritas del himnario,\n "
						+ "por lo que una vez creado solo podrá ser cambiado editando el archivo manualmente",
						"Identificador de Favoritos");
			}
		});
		btnAyudaidentificador.setFont(new Font("SansSerif", Font.BOLD, 13));
		btnAyudaidentificador.setBackground(SystemColor.activeCaption);

		panel_identificador.add(btnAyudaidentificador);

		// Panel Area de texto
		this.letra = new JTextPane();
		letra.setEnabled(false);

		JScrollPane jsp = new JScrollPane(letra);
		jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

		letra.setFont(new Font("SansSerif", Font.BOLD, 15));
		letra.setContentType("charset=UTF-8");

		StyledDocument docstyle = letra.getStyledDocument();
		SimpleAttributeSet center = new SimpleAttributeSet();
		StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
		// Centers the still-empty document; the list listener must repeat this after each setText,
		// because new content does not keep these paragraph attributes.
		docstyle.setParagraphAttributes(0, docstyle.getLength(), center, false);
		
		// Each insert, remove or attribute change writes the whole pane back into the selected
		// song, so the model always matches the editor. Setting text from the list listener also
		// comes through here.
		letra.getDocument().addDocumentListener(new DocumentListener(){
			@Override
			public void removeUpdate(DocumentEvent e) {
				texto_actualizado();
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				texto_actualizado();
			}
			@Override
			public void changedUpdate(DocumentEvent evento) {
				texto_actualizado();
			}
		});

		panel_central.add(jsp, BorderLayout.CENTER);

		// PANEL DE OPCIONES DE ITEMS
		panel_oeste.setLayout(new BorderLayout(0, 0));
		JPanel panel_opciones_items = new JPanel();
		panel_oeste.add(panel_opciones_items, BorderLayout.SOUTH);

		// OPCIONES DE INSERTAR/ELIMINAR
		// Insertar
		panel_opciones_items.setLayout(new BorderLayout(0, 0));
		JPanel panel_insertar = new JPanel();
		panel_opciones_items.add(panel_insertar);

		panel_insertar.setLayout(new GridLayout(0, 2, 0, 0));

		btnInsertarAntes = new JButton("+ antes");
		btnInsertarAntes.setEnabled(false);
		btnInsertarAntes.setActionCommand("+ antes");
		btnInsertarAntes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Passes -1 when nothing is selected; insertar_cancion_antes turns that into
				// position 0.
				insertar_cancion_antes(lista.getSelectedIndex());
			}
		});
		panel_insertar.add(btnInsertarAntes);
		
		btnInsertarDespues = new JButton("+ después");
		panel_insertar.add(btnInsertarDespues);
		btnInsertarDespues.setEnabled(false);
		btnInsertarDespues.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				insertar_cancion_luego(lista.getSelectedIndex());
			}
		});
		// Borrar
		JPanel panel_eliminar = new JPanel();
		panel_opciones_items.add(panel_eliminar, BorderLayout.SOUTH);
		panel_eliminar.setLayout(new BorderLayout(0, 0));

		btnEliminar = new JButton("Eliminar");
		panel_eliminar.add(btnEliminar);
		btnEliminar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				// Deletion works from the current selection rather than from this argument.
				eliminar_cancion(lista.getSelectedIndex());
			}
		});
		btnEliminar.setEnabled(false);

		// LISTA DE INDICES
		lista = new JList<Cancion>();
		lista.setEnabled(false);
		// Single selection keeps exactly one song's lyrics in the text pane at a time.
		lista.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		lista.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent evento) {
				System.out.println(lista.getSelectedIndex());
				// Only settled selection changes reload the text pane, so changes made inside
				// setValueIsAdjusting(true) blocks load it once, at the end.
				if (!evento.getValueIsAdjusting()) {
					// Establecer el contenido de la barra de texto
					letra.setEnabled(
							lista.getSelectedIndex() != -1);
					// Sin canción seleccionada no hay letra que mostrar
					if (lista.getSelectedIndex() == -1)
						return;
					// The reverse of texto_actualizado: "*" becomes a blank line and the two
					// characters backslash and n become one line separator. For example, "A*B\\nC"
					// is shown as A, an empty line, then B and C on separate lines.
					letra.setText(lista.getSelectedValue()
							.getLetra().replace(
									"*",
									System.getProperty("line.separator")
											+ System.getProperty("line.separator"))
							.replace("\\n",
									System.getProperty("line.separator")));
					StyledDocument docstyle = letra.getStyledDocument();
					SimpleAttributeSet center = new SimpleAttributeSet();
					StyleConstants.setAlignment(center,
							StyleConstants.ALIGN_CENTER);
					docstyle.setParagraphAttributes(0, docstyle.getLength(),
							center, false);

				}
			}
		});

		JScrollPane jsp_lista = new JScrollPane(lista);
		jsp_lista
				.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		panel_oeste.add(jsp_lista, BorderLayout.CENTER);

		// Panel separado
		panel_separado.setResizeWeight(0.25);
		frame.getContentPane().add(panel_separado, BorderLayout.CENTER);

		// MENU
		JMenuBar menuBar = new JMenuBar();
		frame.setJMenuBar(menuBar);

		JMenu mnArchivo = new JMenu("Archivo");
		menuBar.add(mnArchivo);
		
		JMenuItem mntmNuevo = new JMenuItem("Nuevo");
		mntmNuevo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Confirms first, because opcion_nuevo replaces the current songbook without
				// saving it.
				if (dialogo_si_no("Se perderán todos los cambios no guardados.\n¿Desea continuar?","Nuevo")) {
					if (opcion_nuevo()) {
						entrada_habilitada(true);
					}
					else {
						entrada_habilitada(false);
					}
				}
			}
		});
		mnArchivo.add(mntmNuevo);
		
		JMenuItem mntmAbrir = new JMenuItem("Abrir");
		mntmAbrir.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				opcion_abrir();
			}
		});
		mntmAbrir.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evento) {
			}
		});
		mnArchivo.add(mntmAbrir);

		JMenuItem mntmGuardar = new JMenuItem("Guardar");
		mntmGuardar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				opcion_guardar();
			}
		});
		mnArchivo.add(mntmGuardar);

		JMenuItem mntmGuardarComo = new JMenuItem("Guardar Como...");
		mntmGuardarComo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				opcion_guardar_como();
			}
		});
		mnArchivo.add(mntmGuardarComo);

		JMenu mnAyuda = new JMenu("Ayuda");
		menuBar.add(mnAyuda);

		JMenuItem mntmAyudainternet = new JMenuItem("Ayuda (Internet)");
		mntmAyudainternet.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Opens the help page in the system browser through the URI overload, which
					// does nothing when browsing is unsupported.
					openWebpage(new URL("http://builder.example/ayuda/"));
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
				}
			}
		});
		mnAyuda.add(mntmAyudainternet);

		JMenuItem mntmAcercaDe = new JMenuItem("Acerca de");
		mntmAcercaDe.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evento) {
				mostrar_informacion("<html>Este programa es un complemento para la app YeaWorships.<br>"
						+ "Con este programa usted podrá confeccionar sus propios módulos de cancioneros e himnarios.<br>"
						+ "Para más información visite http://builder.example/ayuda/ o haga click en 'Ayuda (Internet)'</html>", "Acerca de");
			}
		});
		mnAyuda.add(mntmAcercaDe);
	}

	public static void openWebpage(URI uri) {
		// When the desktop or the browse action is unavailable, the method returns without any
		// message; browser failures are only printed.
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop()
				: null;
		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
			try {
				desktop.browse(uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void openWebpage(URL url) {
		try {
			// A URL that cannot become a URI is printed and nothing is opened.
			openWebpage(url.toURI());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Insertar música antes del índice <index>
	 * @param index
	 */
	
	public boolean insertar_cancion_antes(int index) {
		boolean sin_errores = true;
		// Sin canción seleccionada se inserta al principio, como en insertar_cancion_luego
		if (index == -1)
			index = 0;
		this.lista.setValueIsAdjusting(true);
		@SuppressWarnings("unchecked")
		DefaultListModel<Cancion> modelo = (DefaultListModel<Cancion>) this.lista.getModel();

		// Insertar elemento
		modelo.insertElementAt(new Cancion(String.valueOf(index + 1), ""), index);

		// Modificar los números siguientes:
		for (int i = index + 1; i < modelo.size(); i++) {
			Cancion cancion_vieja = modelo.getElementAt(i);
			// Every later song shifts up by one, so in the example the former 2 and 3 become 3 and
			// 4.
			cancion_vieja
					.setNumero(cancion_vieja.getNumero() + 1);
		}
		// The new song is selected, and the settled event at the end loads its empty lyrics into
		// the pane.
		this.lista.setSelectedIndex(index);
		this.lista.setValueIsAdjusting(false);
		this.lista.repaint();
		
		return sin_errores;
		
	}
	protected boolean insertar_cancion_luego(int index) {
		boolean sin_errores = true;
		this.lista.setValueIsAdjusting(true);
		@SuppressWarnings("unchecked")
		DefaultListModel<Cancion> modelo = (DefaultListModel<Cancion>) this.lista
				.getModel();

		// Insertar elemento
		modelo.insertElementAt(new Cancion(String.valueOf(index + 2), ""),
				index + 1);

		// Modificar los números siguientes:
		for (int i = index + 2; i < modelo.size(); i++) {
			Cancion cancion_vieja = modelo.getElementAt(i);
			cancion_vieja
					.setNumero(cancion_vieja.getNumero() + 1);
		}
		this.lista.setSelectedIndex(index + 1);
		this.lista.setValueIsAdjusting(false);
		this.lista.repaint();
		
		return sin_errores;
	}
	/**
	 * Método opción Nuevo del Menu
	 */
	protected boolean opcion_nuevo() {
		boolean sin_errores = true;
		this.lista.setValueIsAdjusting(true);
		this.lista.setSelectedIndex(0);
		// A fresh songbook with one empty song numbered "1" satisfies the one-song minimum that
		// eliminar_cancion enforces; the five metadata fields are not cleared or reloaded here.
		cancionero = new Cancionero();
		cancionero.getCanciones().addElement(new Cancion("1",""));
		this.lista.setModel(this.cancionero.getCanciones());
		this.lista.setSelectedIndex(0);
		this.lista.setValueIsAdjusting(false);
		return sin_errores;
	}
	/**
	 * Método de la opción Abrir del Menu
	 */
	public boolean opcion_abrir() {
		boolean sin_errores = true;

		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setCurrentDirectory(new File(System
				.getProperty("user.home")));
		// Shows only directories and names ending in .ywp, in any letter case.
		fileChooser.setFileFilter(new FileFilter() {
			public String getDescription() {
				return "YeaWorship Module (*.ywp)";
			}

			public boolean accept(File f) {
				if (f.isDirectory()) {
					return true;
				} else {
					String filename = f.getName().toLowerCase();
					return filename.endsWith(".ywp");
				}
			}
		});
		int result = fileChooser.showOpenDialog(this.frame);
		if (result == JFileChooser.APPROVE_OPTION) {
			File selectedFile = fileChooser.getSelectedFile();
			// Enables the inputs after loading; the identifier field is then disabled again below.
			if (cargar_archivo(selectedFile))
				entrada_habilitada(true);
			else
				entrada_habilitada(false);
				
			// Deshabilitar el editar de id de favoritos ya que se guarda con el
			// archivo
			this.txtIdentificador.setEnabled(false);
		}

		// The title shows the songbook's path after an open; a cancelled dialog leaves the current
		// songbook in place.
		if (this.cancionero != null)
			set_titulo(this.cancionero.getPath());
		return sin_errores;
	}
	/**
	 * Método de la opción Guardar del Menu
	 * @return Verdadero si no encotró errores, falso en caso contrario
	 */
	public boolean opcion_guardar() {
		boolean sin_errores = true;

		if (cancionero == null)
			return sin_errores;
		// Pedir una ruta mientras no haya un archivo válido donde escribir
		while (this.cancionero.getPath().length() == 0
				|| !new File(this.cancionero.getPath()).isFile()
				|| !new File(this.cancionero.getPath()).canWrite()) {
			JFileChooser fileChooser = new JFileChooser();
			fileChooser.setCurrentDirectory(new File(System
					.getProperty("user.home")));
			fileChooser.setFileFilter(new FileFilter() {
				public String getDescription() {
					return "YeaWorship Module (*.ywp)";
				}

				public boolean accept(File f) {
					if (f.isDirectory()) {
						return true;
					} else {
						String filename = f.getName().toLowerCase();
						return filename.endsWith(".ywp");
					}
				}
			});
			int result = fileChooser.showSaveDialog(this.frame);
			if (result == JFileChooser.APPROVE_OPTION) {
				String ruta = fileChooser.getSelectedFile().getAbsolutePath();
				// Adds the extension when it is missing, so "canciones" becomes "canciones.ywp",
				// while "Mis.YWP" is kept unchanged.
				if (!ruta.toLowerCase().endsWith(".ywp"))
					ruta = ruta + ".ywp";
				File selectedFile = new File(ruta);
				this.cancionero.setPath(selectedFile.getAbsolutePath());
				try {
					selectedFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				return sin_errores;
			}
		}

		// Si el identificador de favoritos tiene caracteres extraños
		// No contiene caracteres no alfanuméricos
		if (!this.es_alfanumerico(this.txtIdentificador.getText())) {
			mostrar_error("El identificador solo puede contener caracteres de la 'a' a la 'z' , 'A' a la 'Z' y del '1' al '9'.", "Error de Identificador");
			
			this.cancionero.setPath("");
			return sin_errores;
		}
		
		if(!es_version(this.txtVersion.getText())) {
			mostrar_error("La version solo puede contener expresiones como 1.0 o 2.05 para indicar versionado de la edición","Error de Version");
			this.cancionero.setPath("");
			return sin_errores;
		}
		
		// Deshabilitar cambios en el identificador
		this.txtIdentificador.setEnabled(false);
		// The text fields are copied into the Cancionero only here, right before Parser writes it.
		this.cancionero.setContacto(this.txtContacto.getText());
		this.cancionero.setIdentificador_favoritos(this.txtIdentificador.getText());
		this.cancionero.setInfo(this.txtInfo.getText());
		this.cancionero.setNombre(this.txtNombre.getText());
		this.cancionero.setVersion(this.txtVersion.getText());

		// Guardar en el archivo
		Parser.save(this.cancionero, new File(this.cancionero.getPath()));
		
		// Ponerle el nombre the archivo al título
		set_titulo(this.cancionero.getPath());
		
		return sin_errores;
	}

	/**
	 * Pone el título de la ventana
	 * @param titulo
	 */
	public void set_titulo(String titulo) {
		// Called with "" during setup, so the title starts with only the fixed prefix.
		this.frame.setTitle("YeaWorships Builder ALPHA 0.1 - " + titulo);
	}
	
	/**
	 * Método de la opción Guardar Como... del menu
	 */
	public boolean opcion_guardar_como() {
		boolean sin_errores = true;
		if (this.cancionero == null)
			return sin_errores;
		// Clearing the path forces opcion_guardar to ask for a location; if that dialog is
		// cancelled, the path stays empty and the next Guardar will ask again.
		this.cancionero.setPath("");
		opcion_guardar();
		return sin_errores;
	}
}
