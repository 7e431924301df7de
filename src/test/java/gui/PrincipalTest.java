/*
 * Drives the main window end to end through its menus, buttons and private fields on the Swing
 * event thread. A subclass replaces the three dialog methods so that they record titles and return
 * a fixed yes/no answer. Each test gets a fresh visible window from abrir_ventana, and
 * cerrar_ventana disposes it afterwards. File choosers are answered by a helper thread that polls
 * the open windows while the action blocks the event thread. EJEMPLO is both the input file and
 * the expected save output, so the save tests check that a file round-trips byte for byte.
 */
package gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import logica.Cancion;
import logica.Cancionero;
import logica.Parser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * Prueba los trabajos de la ventana principal bajo Xvfb. Los diálogos se contestan
 * sobrescribiendo dialogo_si_no, mostrar_error y mostrar_informacion.
 */
public class PrincipalTest {

	/**
	 * Lines follow the order in which Parser.save writes them. Inside song 1, the Java escape
	 * "\\n" yields the two characters backslash and n, and "*" separates its stanzas.
	 */
	static final String EJEMPLO = "nombre=Himnario de prueba\ninfo=Himnos clásicos\ncontacto=coro@ejemplo.org\n"
			+ "version=1.0\nidentificador_favoritos=himnario1\n1=Sublime gracia\\ndel Señor*Coro final\n2=Cuán grande es Él\n";

	/**
	 * The overrides keep modal dialogs from blocking the event thread: dialogo_si_no returns
	 * respuesta, and errors and informations only record their titles, which the tests compare in
	 * order.
	 */
	static class PrincipalPrueba extends Principal {
		/**
		 * Answers yes by default; the delete test sets it to false to check that a refused
		 * deletion leaves the list unchanged.
		 */
		boolean respuesta = true;
		List<String> errores = new ArrayList<String>();
		List<String> informaciones = new ArrayList<String>();

		@Override
		public boolean dialogo_si_no(String texto, String titulo) {
			return respuesta;
		}

		@Override
		public void mostrar_error(String texto, String titulo) {
			errores.add(titulo);
		}

		@Override
		public void mostrar_informacion(String texto, String titulo) {
			informaciones.add(titulo);
		}
	}

	/**
	 * Each test gets a new folder, so names such as ejemplo.ywp never clash between tests.
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();
	/**
	 * If a file chooser never appears, the helper thread in con_archivo polls forever and join
	 * never returns; this limit fails the test instead.
	 */
	@Rule
	public Timeout tiempo = Timeout.seconds(30);

	private PrincipalPrueba ventana;

	/**
	 * invokeAndWait makes sure that ventana is assigned and shown before the test body reads it.
	 */
	@Before
	public void abrir_ventana() throws Exception {
		// Como main: la ventana se crea y se muestra en el hilo de eventos
		SwingUtilities.invokeAndWait(() -> {
			ventana = new PrincipalPrueba();
			frame().setVisible(true);
		});
	}

	@After
	public void cerrar_ventana() throws Exception {
		SwingUtilities.invokeAndWait(() -> frame().dispose());
	}

	/**
	 * Reads a private field of Principal by name. The cast is unchecked, so a wrong type only
	 * fails at the caller's assignment, and a misspelled name fails the test through the
	 * RuntimeException.
	 */
	@SuppressWarnings("unchecked")
	private <T> T campo(String nombre) {
		try {
			Field campo = Principal.class.getDeclaredField(nombre);
			campo.setAccessible(true);
			return (T) campo.get(ventana);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private JFrame frame() {
		return campo("frame");
	}

	private JList<Cancion> lista() {
		return campo("lista");
	}

	/**
	 * Waits for the action to finish, so the assertions that follow see its final state.
	 */
	private void en_edt(Runnable accion) throws Exception {
		SwingUtilities.invokeAndWait(accion);
	}

	/**
	 * Indices follow the menu bar order; the tests use (0,0) for a new songbook, (0,1) to open,
	 * (0,2) to save, (0,3) to save as, and menu 1 for help.
	 */
	private void menu(int menu, int item) {
		frame().getJMenuBar().getMenu(menu).getItem(item).doClick();
	}

	/**
	 * Depth-first search that tests the root itself first; it returns the first match, or null
	 * when there is none.
	 */
	private static Component buscar(Component raiz, Predicate<Component> condicion) {
		if (condicion.test(raiz))
			return raiz;
		if (raiz instanceof Container)
			for (Component hijo : ((Container) raiz).getComponents()) {
				Component encontrado = buscar(hijo, condicion);
				if (encontrado != null)
					return encontrado;
			}
		return null;
	}

	/** Hace la accion en el hilo de eventos y elige <archivo> en el selector de archivos que abre */
	private void con_archivo(File archivo, Runnable accion) throws Exception {
		// Acts as the user from another thread, because the action stays blocked inside the modal
		// chooser on the event thread until a file is approved.
		Thread usuario = new Thread(() -> {
			Component selector = null;
			// Every 50 ms it checks each showing window other than the main frame, and keeps the
			// first JFileChooser it finds.
			while (selector == null) {
				for (Window ventana_abierta : Window.getWindows())
					if (ventana_abierta != frame() && ventana_abierta.isShowing() && selector == null)
						selector = buscar(ventana_abierta, c -> c instanceof JFileChooser);
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return;
				}
			}
			JFileChooser elegido = (JFileChooser) selector;
			// The modal dialog keeps the event queue running, so these queued calls run while the
			// action waits; approving closes the chooser and lets the action return.
			SwingUtilities.invokeLater(() -> {
				elegido.setSelectedFile(archivo);
				elegido.approveSelection();
			});
		});
		// The thread starts before the action so that it is already polling when the dialog opens,
		// and join makes sure it has finished before any assertion runs.
		usuario.start();
		en_edt(accion);
		usuario.join();
	}

	private File ejemplo() throws Exception {
		File archivo = carpeta.newFile("ejemplo.ywp");
		Files.write(archivo.toPath(), EJEMPLO.getBytes(StandardCharsets.UTF_8));
		return archivo;
	}

	private String leer(File archivo) throws Exception {
		return new String(Files.readAllBytes(archivo.toPath()), StandardCharsets.UTF_8);
	}

	private JTextField texto(String nombre) {
		return campo(nombre);
	}

	/**
	 * Renders each song as numero=letra, the same form as a song line in the file.
	 */
	private List<String> canciones() {
		List<String> canciones = new ArrayList<String>();
		ListModel<Cancion> modelo = lista().getModel();
		for (int i = 0; i < modelo.getSize(); i++)
			canciones.add(modelo.getElementAt(i).getNumero() + "=" + modelo.getElementAt(i).getLetra());
		return canciones;
	}

	/**
	 * The field name is the assertion message, so a failure shows which input had the wrong state.
	 */
	private void comprobar_entradas(boolean habilitadas) {
		for (String nombre : new String[] { "lista", "letra", "btnEliminar", "btnInsertarDespues", "btnInsertarAntes",
				"txtNombre", "txtInfo", "txtContacto", "txtVersion", "txtIdentificador" })
			assertEquals(nombre, habilitadas, ((Component) campo(nombre)).isEnabled());
	}

	@Test
	public void al_iniciar_titulo_sin_archivo_y_entradas_deshabilitadas() {
		// Without a file the title ends with the separator alone, because the path is still empty.
		assertTrue(frame().getTitle().endsWith(" - "));
		comprobar_entradas(false);
	}

	@Test
	public void nuevo_crea_una_cancion_vacia_seleccionada() throws Exception {
		en_edt(() -> menu(0, 0));
		assertEquals(List.of("1="), canciones());
		assertEquals(0, lista().getSelectedIndex());
		comprobar_entradas(true);
	}

	/**
	 * Typing "a\n\nb\nc" is stored as "a*b\\nc": the blank line becomes "*" and a single line
	 * break becomes backslash-n. toString cuts at the first of either, giving "1. a".
	 */
	@Test
	public void la_letra_se_muestra_centrada_y_se_guarda_al_escribir() throws Exception {
		en_edt(() -> menu(0, 0));
		JTextPane letra = campo("letra");
		en_edt(() -> letra.setText("a\n\nb\nc"));
		assertEquals(List.of("1=a*b\\nc"), canciones());
		assertEquals("1. a", lista().getModel().getElementAt(0).toString());

		// Adding straight to the songbook's model shows up in the list, because the list uses that
		// same model; selecting "x*y\\nz" displays "x\n\ny\nz".
		en_edt(() -> {
			((Cancionero) campo("cancionero")).getCanciones().addElement(new Cancion("2", "x*y\\nz"));
			lista().setSelectedIndex(1);
		});
		assertEquals("x\n\ny\nz", letra.getText());
		StyledDocument documento = letra.getStyledDocument();
		assertEquals(StyleConstants.ALIGN_CENTER,
				StyleConstants.getAlignment(documento.getParagraphElement(documento.getLength()).getAttributes()));
		// Showing a lyric in the pane must not rewrite the stored lyric.
		assertEquals("x*y\\nz", lista().getSelectedValue().getLetra());
	}

	@Test
	public void insertar_antes_y_despues_renumeran_las_siguientes() throws Exception {
		en_edt(() -> menu(0, 0));
		en_edt(() -> ((JTextPane) campo("letra")).setText("uno"));
		// Inserting before song 1 ("uno") adds an empty song 1, renumbers "uno" as 2 and selects
		// the new song; inserting after index 0 then puts the new song at index 1 and renumbers
		// "uno" as 3.
		en_edt(() -> ((JButton) campo("btnInsertarAntes")).doClick());
		assertEquals(List.of("1=", "2=uno"), canciones());
		assertEquals(0, lista().getSelectedIndex());
		en_edt(() -> ((JButton) campo("btnInsertarDespues")).doClick());
		assertEquals(List.of("1=", "2=", "3=uno"), canciones());
		assertEquals(1, lista().getSelectedIndex());

		// Sin canción seleccionada "+ antes" inserta al principio
		en_edt(() -> lista().clearSelection());
		assertFalse(((JTextPane) campo("letra")).isEnabled());
		// With no selection the new song goes to index 0 and is selected, which enables the lyric
		// pane again.
		en_edt(() -> ((JButton) campo("btnInsertarAntes")).doClick());
		assertEquals(List.of("1=", "2=", "3=", "4=uno"), canciones());
		assertEquals(0, lista().getSelectedIndex());
		assertTrue(((JTextPane) campo("letra")).isEnabled());
	}

	@Test
	public void eliminar_renumera_y_conserva_la_ultima_cancion() throws Exception {
		con_archivo(ejemplo(), () -> ventana.opcion_abrir());
		JButton eliminar = campo("btnEliminar");
		// Sin canción seleccionada da error y la lista sigue mostrando la letra de la que se elija
		en_edt(() -> {
			lista().clearSelection();
			// This click with nothing selected gives the first "Error".
			eliminar.doClick();
			lista().setSelectedIndex(1);
		});
		assertEquals("Cuán grande es Él", ((JTextPane) campo("letra")).getText());
		en_edt(() -> lista().setSelectedIndex(0));
		ventana.respuesta = false;
		// The answer is no, so both songs remain.
		en_edt(() -> eliminar.doClick());
		assertEquals(2, canciones().size());

		ventana.respuesta = true;
		// Deleting song 1 renumbers the remaining song as 1 and selects it.
		en_edt(() -> eliminar.doClick());
		assertEquals(List.of("1=Cuán grande es Él"), canciones());
		assertEquals(0, lista().getSelectedIndex());

		// Deleting the only song is refused with the second "Error", so one song always remains.
		en_edt(() -> eliminar.doClick());
		assertEquals(List.of("Error", "Error"), ventana.errores);
		assertEquals(1, canciones().size());
		en_edt(() -> lista().clearSelection());
		assertFalse(((JTextPane) campo("letra")).isEnabled());
	}

	@Test
	public void ayudas_muestran_su_informacion() throws Exception {
		en_edt(() -> ((JButton) buscar(frame(), c -> c instanceof JButton && "?".equals(((JButton) c).getText()))).doClick());
		en_edt(() -> menu(1, 1));
		// Sin navegador en Xvfb la ayuda de Internet no hace nada
		en_edt(() -> menu(1, 0));
		assertEquals(List.of("Identificador de Favoritos", "Acerca de"), ventana.informaciones);
	}

	@Test
	public void abrir_muestra_canciones_e_informacion_del_archivo() throws Exception {
		File archivo = ejemplo();
		// Opening shows song 1 cut at its first backslash-n as "1. Sublime gracia" and expands the
		// pane text into lines with a blank line between stanzas; the identifier field comes back
		// disabled.
		con_archivo(archivo, () -> menu(0, 1));
		assertEquals(List.of("1=Sublime gracia\\ndel Señor*Coro final", "2=Cuán grande es Él"), canciones());
		assertEquals("1. Sublime gracia", lista().getModel().getElementAt(0).toString());
		assertEquals(0, lista().getSelectedIndex());
		assertEquals("Sublime gracia\ndel Señor\n\nCoro final", ((JTextPane) campo("letra")).getText());
		assertEquals("Himnario de prueba", texto("txtNombre").getText());
		assertEquals("Himnos clásicos", texto("txtInfo").getText());
		assertEquals("coro@ejemplo.org", texto("txtContacto").getText());
		assertEquals("1.0", texto("txtVersion").getText());
		assertEquals("himnario1", texto("txtIdentificador").getText());
		assertFalse(texto("txtIdentificador").isEnabled());
		assertTrue(frame().getTitle().endsWith(" - " + archivo.getAbsolutePath()));
	}

	@Test
	public void guardar_pide_archivo_nuevo_y_luego_reescribe_el_mismo() throws Exception {
		en_edt(() -> menu(0, 0));
		en_edt(() -> {
			((JTextPane) campo("letra")).setText("Sublime gracia\ndel Señor\n\nCoro final");
			texto("txtNombre").setText("Himnario de prueba");
			texto("txtInfo").setText("Himnos clásicos");
			texto("txtContacto").setText("coro@ejemplo.org");
			texto("txtVersion").setText("1.0");
			texto("txtIdentificador").setText("himnario1");
			((JButton) campo("btnInsertarDespues")).doClick();
			((JTextPane) campo("letra")).setText("Cuán grande es Él");
		});
		File archivo = new File(carpeta.getRoot(), "nuevo.ywp");
		// The chooser is given "nuevo" without an extension, yet the file is written as nuevo.ywp,
		// and the typed content matches EJEMPLO exactly.
		con_archivo(new File(carpeta.getRoot(), "nuevo"), () -> menu(0, 2));
		assertEquals(EJEMPLO, leer(archivo));
		assertTrue(frame().getTitle().endsWith(" - " + archivo.getAbsolutePath()));
		assertFalse(texto("txtIdentificador").isEnabled());

		// Ya tiene archivo: se guarda sin preguntar
		en_edt(() -> {
			texto("txtVersion").setText("1.1");
			((JTextPane) campo("letra")).setText("Cuán grande");
			// Called directly, without con_archivo: if it opened a chooser here, invokeAndWait
			// would block until the timeout.
			ventana.opcion_guardar();
		});
		Cancionero leido = Parser.parse(archivo);
		assertEquals("1.1", leido.getVersion());
		assertEquals("Himnario de prueba", leido.getNombre());
		assertEquals("himnario1", leido.getIdentificador_favoritos());
		assertEquals("Cuán grande", leido.getCanciones().getElementAt(1).getLetra());
		// Reading the file back shows the new version and lyric, while the song keeps its number
		// 2.
		assertEquals(2, leido.getCanciones().getElementAt(1).getNumero());
	}

	@Test
	public void guardar_rechaza_identificador_o_version_invalidos() throws Exception {
		File archivo = ejemplo();
		// Each case reloads the file, so only one field is invalid at a time; the empty and the
		// accented identifier and the version "1.a" are all rejected, and the file is never
		// rewritten.
		String[][] casos = { { "txtIdentificador", "" }, { "txtIdentificador", "himnarió" },
				{ "txtVersion", "1.a" } };
		for (String[] caso : casos)
			en_edt(() -> {
				ventana.cargar_archivo(archivo);
				texto(caso[0]).setText(caso[1]);
				ventana.opcion_guardar();
			});
		assertArrayEquals(new String[] { "Error de Identificador", "Error de Identificador", "Error de Version" },
				ventana.errores.toArray());
		assertEquals(EJEMPLO, leer(archivo));
	}

	@Test
	public void guardar_como_escribe_en_el_archivo_elegido() throws Exception {
		File archivo = ejemplo();
		en_edt(() -> ventana.cargar_archivo(archivo));
		File copia = new File(carpeta.getRoot(), "copia.ywp");
		// Save as writes the same bytes to the chosen file and switches the title to it.
		con_archivo(copia, () -> menu(0, 3));
		assertEquals(EJEMPLO, leer(copia));
		assertTrue(frame().getTitle().endsWith(" - " + copia.getAbsolutePath()));
	}

	@Test
	public void parse_sin_canciones_da_una_cancion_vacia() throws Exception {
		File archivo = carpeta.newFile("vacio.ywp");
		// The line without "=" is ignored, so no song is read and parse adds song 1 with an empty
		// lyric.
		Files.write(archivo.toPath(), "nombre=Solo datos\nlinea sin igual\n".getBytes(StandardCharsets.UTF_8));
		Cancionero cancionero = Parser.parse(archivo);
		assertEquals("Solo datos", cancionero.getNombre());
		assertEquals(1, cancionero.getCanciones().getSize());
		assertEquals(1, cancionero.getCanciones().getElementAt(0).getNumero());
		assertEquals("", cancionero.getCanciones().getElementAt(0).getLetra());
		assertEquals(archivo.getAbsolutePath(), cancionero.getPath());
	}
}
