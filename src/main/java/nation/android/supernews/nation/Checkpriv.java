/*
 * A value holder for name, code, description, link and grp strings, with trimming setters, copy, a
 * text form, equality and ordering. equals compares all five fields, while hashCode and toString
 * use all but grp. The four setters call trim, so they need non-null arguments.
 */
package nation.android.supernews.nation;

public class Checkpriv implements Comparable<Checkpriv> {
	// Attributes:
		private String name;
	
		private String code;
	
		private String description;
	
		private String link;

		/**
		 * No accessor here reads or writes grp; only equals uses it.
		 */
		private String grp;

		// Accessors:
		public String getname() {
			return this.name;
		}

		public void setname(String name) {
			// Stored values carry no leading or trailing whitespace: "  Bob " is kept as "Bob".
			this.name = name.trim();
		}

		public String getcode() {
			return this.code;
		}

		public void setcode(String code) {
			this.code = code.trim();
		}

		public String getdescription() {
			return this.description;
		}

		public void setdescription(String description) {
			this.description = description.trim();
		}

		public String getlink() {
			return this.link;
		}

		public void setlink(String link) {
			this.link = link.trim();
		}

		// Methods:
		public Checkpriv copy() {
			Checkpriv copy = new Checkpriv();

			copy.name = this.name;

			copy.code = this.code;

			copy.description = this.description;

			copy.link = this.link;

			return copy;
		}

		@Override
		public String toString() {
			String output = "";

			output += "name:" + this.name;

			output += "\ncode:" + this.code;

			output += "\ndescription:" + this.description;

			output += "\nlink:" + this.link;

			return output;
		}

		@Override
		public int hashCode() {
			// A 31-multiplier hash over four fields, with a null field counting as 0; leaving grp
			// out still gives equal objects equal hashes, because equals checks a superset of
			// these fields.
			final int prime = 31;
			int result = 1;
			result = prime
					* result
					+ ((this.name == null) ? 0 : this.name
							.hashCode());
			result = prime
					* result
					+ ((this.code == null) ? 0 : this.code
							.hashCode());
			result = prime
					* result
					+ ((this.description == null) ? 0 : this.description
							.hashCode());
			result = prime
					* result
					+ ((this.link == null) ? 0 : this.link.hashCode());

			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Checkpriv other = (Checkpriv) obj;
			
			// grp is compared first, and a null grp matches only another null grp.
			if (this.grp == null) {
				if (other.grp != null)
					return false;
			} else if (!this.grp.equals(other.grp))
				return false;
			
			if (this.name == null) {
				if (other.name != null)
					return false;
			} else if (!this.name.equals(other.name))
				return false;
			
			if (this.code == null) {
				if (other.code != null)
					return false;
			} else if (!this.code.equals(other.code))
				return false;
			
			if (this.description == null) {
				if (other.description != null)
					return false;
			} else if (!this.description.equals(other.description))
				return false;
			
			if (this.link == null) {
				if (other.link != null)
					return false;
			} else if (!this.link.equals(other.link))
				return false;

			return true;
		}

		@Override
		public int compareTo(Checkpriv compareObj) {
			// A null argument sorts this object after it.
			if (compareObj == null) {
				return 1;
			}
			// The arguments are swapped, so sorting puts names in descending order, e.g. "b"
			// before "a"; a null name on either side throws.
			return compareObj.name.compareTo(this.name);
		}
	
}
