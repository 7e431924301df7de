/*
 * Holds a songbook's metadata as strings and its songs in a Swing list model; Parser.parse fills
 * it from a file and records that file's absolute path, and Parser.save writes the five metadata
 * fields and then each song back out.
 */
package logica;

import javax.swing.DefaultListModel;

/**
 * Un cancionero: sus canciones y la información que se guarda con ellas
 */
public class Cancionero {

	/**
	 * getCanciones returns this same model, so songs added through it appear in any JList that
	 * shows it.
	 */
	private DefaultListModel<Cancion> canciones = new DefaultListModel<Cancion>();
	private String nombre = "";
	private String info = "";
	private String contacto = "";
	private String version = "";
	private String identificador_favoritos = "";
	/**
	 * Stays empty until Parser.parse sets it to the absolute path of the file it read.
	 */
	private String path = "";

	/**
	 * @return El modelo de la lista de canciones
	 */
	public DefaultListModel<Cancion> getCanciones() {
		return canciones;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getContacto() {
		return contacto;
	}

	public void setContacto(String contacto) {
		this.contacto = contacto;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getIdentificador_favoritos() {
		return identificador_favoritos;
	}

	public void setIdentificador_favoritos(String identificador_favoritos) {
		this.identificador_favoritos = identificador_favoritos;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
