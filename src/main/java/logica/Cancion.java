package logica;

/**
 * Una canción del cancionero: su número y su letra tal como se guarda en el
 * archivo ("*" separa estrofas y los dos caracteres \n separan líneas)
 */
public class Cancion {

	private int numero;
	private String letra;

	/**
	 * @param numero Número de la canción en texto, por ejemplo "3"
	 * @param letra Letra en la forma guardada
	 */
	public Cancion(String numero, String letra) {
		this.numero = Integer.parseInt(numero);
		this.letra = letra;
	}

	public int getNumero() {
		return numero;
	}

	public void setNumero(int numero) {
		this.numero = numero;
	}

	public String getLetra() {
		return letra;
	}

	public void setLetra(String letra) {
		this.letra = letra;
	}

	/**
	 * Texto mostrado en la lista: el número y la primera línea de la letra
	 */
	@Override
	public String toString() {
		String primera_linea = this.letra.split("\\*|\\\\n", 2)[0];
		return this.numero + ". " + primera_linea;
	}
}
